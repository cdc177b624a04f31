package com.renvivel.common.network;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.SettableFuture;

/**
 * A unit of network work run by NetworkTaskManager, with the future of its result. A task whose
 * future is cancelled before its turn is skipped; a running task checks isCancelled() itself.
 */
abstract class NetworkTask<V> implements PriorityTask {
    private final NetworkTaskManager.TaskPriority priority;
    private final SettableFuture<V> future = SettableFuture.create();
    private volatile long sequence;

    NetworkTask(NetworkTaskManager.TaskPriority priority) {
        this.priority = priority;
    }

    abstract V execute() throws Exception;

    @Override
    public final void run() {
        if (future.isDone()) {
            return;
        }
        try {
            future.set(execute());
        } catch (Throwable e) {
            future.setException(e);
        }
    }

    public ListenableFuture<V> getFuture() {
        return future;
    }

    final boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public NetworkTaskManager.TaskPriority getPriority() {
        return priority;
    }

    @Override
    public long getSequence() {
        return sequence;
    }

    void setSequence(long sequence) {
        this.sequence = sequence;
    }
}
