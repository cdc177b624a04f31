package com.renvivel.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories that name their threads, so they can be told apart in traces.
 */
public final class NamedThreadFactory {
    private NamedThreadFactory() {
    }

    public static ThreadFactory withName(String name) {
        return new ThreadFactoryBuilder().withName(name).build();
    }

    /**
     * For pools: threads are named name-1, name-2, ... in creation order.
     */
    public static ThreadFactory withNameAndCounter(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        };
    }
}
