package com.liulishuo.filedownloader.message;

/**
 * A snapshot of a download's state, as passed to u1163.u926_2.
 */
public class MessageSnapshot {
}
