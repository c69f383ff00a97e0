/*
 * Creates the threads for network requests, each one a daemon thread with a numbered name.
 */
package com.raltara.andsdk.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named background threads for network requests.
 */
public final class HttpThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable runnable) {
        // count starts at 0 and is incremented before use, so the first thread is RaltaraHttp-1.
        Thread thread = new Thread(runnable, "RaltaraHttp-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
