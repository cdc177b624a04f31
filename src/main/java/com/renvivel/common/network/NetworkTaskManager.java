package com.renvivel.common.network;

import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs requests and downloads on a fixed pool of threads. Tasks wait in a TaskPriorityBlockingQueue:
 * while any task of a higher priority waits, the threads take only those, each priority in
 * submission order.
 */
public final class NetworkTaskManager {

    /**
     * In ascending order of urgency.
     */
    public enum TaskPriority {
        LOW,
        NORMAL
    }

    private final TaskPriorityBlockingQueue queue = new TaskPriorityBlockingQueue();
    private final AtomicLong sequence = new AtomicLong();
    private final Map<TaskPriority, AtomicInteger> waiting = new EnumMap<>(TaskPriority.class);
    private final ThreadPoolExecutor executor;
    private TaskPriority runningPriority = TaskPriority.LOW;

    public NetworkTaskManager(int threadCount) {
        for (TaskPriority priority : TaskPriority.values()) {
            waiting.put(priority, new AtomicInteger());
        }
        executor = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue,
                NamedThreadFactory.withNameAndCounter("NetworkTaskManager")) {
            @Override
            protected void beforeExecute(Thread thread, Runnable task) {
                waiting.get(((PriorityTask) task).getPriority()).decrementAndGet();
                updateRunningPriority();
            }
        };
        // With every thread started, execute always goes through the queue.
        executor.prestartAllCoreThreads();
    }

    public ListenableFuture<File> downloadFuture(DownloadTask task) {
        return submit(task);
    }

    public <T> ListenableFuture<RequestTask.Response<T>> requestFuture(RequestTask<T> task) {
        return submit(task);
    }

    private <V> ListenableFuture<V> submit(NetworkTask<V> task) {
        task.setSequence(sequence.incrementAndGet());
        waiting.get(task.getPriority()).incrementAndGet();
        updateRunningPriority();
        executor.execute(task);
        return task.getFuture();
    }

    /**
     * The queue serves the most urgent priority that has waiting tasks; with none waiting it keeps
     * the last one.
     */
    private synchronized void updateRunningPriority() {
        final TaskPriority[] priorities = TaskPriority.values();
        for (int i = priorities.length - 1; i >= 0; i--) {
            if (waiting.get(priorities[i]).get() > 0) {
                if (priorities[i] != runningPriority) {
                    runningPriority = priorities[i];
                    queue.setRunningPriority(runningPriority);
                }
                return;
            }
        }
    }
}
