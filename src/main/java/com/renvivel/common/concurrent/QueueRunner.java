package com.renvivel.common.concurrent;

import java.util.Queue;

/**
 * Drains a queue of work on the calling thread.
 */
public final class QueueRunner {
    private QueueRunner() {
    }

    /**
     * Takes tasks from the head of the queue and runs them until it is empty, including tasks
     * added meanwhile. A task that throws stops the run; the rest stay queued.
     */
    public static void run(Queue<? extends Runnable> queue) {
        Runnable task;
        while ((task = queue.poll()) != null) {
            task.run();
        }
    }
}
