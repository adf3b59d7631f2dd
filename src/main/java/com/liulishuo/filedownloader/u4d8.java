package com.liulishuo.filedownloader;

/**
 * Returned by u1163.u926_2.ᗲ().
 */
public interface u4d8 {
}
