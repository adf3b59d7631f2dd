/*
 * Creates daemon threads named prefix-1, prefix-2 and so on, numbered from 1 by each factory;
 * daemon threads don't keep the JVM from exiting.
 */
package com.lannevel.union.sdk.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程按 前缀-序号 命名
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    /**
     * Atomic, so names stay unique when threads are created concurrently.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
