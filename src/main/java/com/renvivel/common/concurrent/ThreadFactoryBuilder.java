/*
 * Collects a thread name and priority and turns them into a ThreadFactory; every thread one built
 * factory makes carries the same name and priority, with no counter added.
 */
package com.renvivel.common.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * Builds thread factories whose threads carry a name and a priority.
 */
public final class ThreadFactoryBuilder {
    private String name = "Thread";
    private int priority = Thread.NORM_PRIORITY;

    public ThreadFactoryBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public ThreadFactoryBuilder withPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // A snapshot of the fields, so later withName or withPriority calls don't reach factories
        // already built.
        final String name = this.name;
        final int priority = this.priority;
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                final Thread thread = new Thread(r, name);
                thread.setPriority(priority);
                return thread;
            }
        };
    }
}
