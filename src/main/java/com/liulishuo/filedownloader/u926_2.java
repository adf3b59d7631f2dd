package com.liulishuo.filedownloader;

/**
 * A download task, as passed to the u1358 listener callbacks.
 */
public interface u926_2 {
}
