/*
 * Checks TaskPriorityBlockingQueue with bare tasks that carry only a priority and a sequence
 * number. The first test shows that poll hands out only tasks of the running priority, lowest
 * sequence first, and returns null while the others wait. It also shows that LOW is running before
 * any setRunningPriority call. The second test shows that a take blocked on a queue holding only a
 * NORMAL task returns once NORMAL becomes the running priority.
 */
package com.renvivel.common.network;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TaskPriorityBlockingQueueTest {
    /**
     * run does nothing; the queue looks only at the priority and the sequence.
     */
    private static final class Task implements PriorityTask {
        final NetworkTaskManager.TaskPriority priority;
        final long sequence;

        Task(NetworkTaskManager.TaskPriority priority, long sequence) {
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public NetworkTaskManager.TaskPriority getPriority() {
            return priority;
        }

        @Override
        public long getSequence() {
            return sequence;
        }

        @Override
        public void run() {
        }
    }

    @Test
    public void servesOnlyTheRunningPriorityInSequenceOrder() {
        final TaskPriorityBlockingQueue queue = new TaskPriorityBlockingQueue();
        final Task low2 = new Task(NetworkTaskManager.TaskPriority.LOW, 2);
        final Task low1 = new Task(NetworkTaskManager.TaskPriority.LOW, 1);
        final Task normal0 = new Task(NetworkTaskManager.TaskPriority.NORMAL, 0);
        // The LOW tasks are offered out of sequence order, 2 before 1, so the polls show the queue
        // orders by sequence and not by arrival.
        queue.offer(low2);
        queue.offer(normal0);
        queue.offer(low1);

        assertSame(low1, queue.poll());
        assertSame(low2, queue.poll());
        // normal0 is still queued, but poll gives null because NORMAL is not the running priority
        // yet.
        assertNull(queue.poll());

        queue.setRunningPriority(NetworkTaskManager.TaskPriority.NORMAL);
        assertSame(normal0, queue.poll());
        assertNull(queue.poll());
    }

    @Test
    public void takeWakesWhenThePriorityOfAWaitingTaskStartsRunning() throws Exception {
        final TaskPriorityBlockingQueue queue = new TaskPriorityBlockingQueue();
        final Task normal = new Task(NetworkTaskManager.TaskPriority.NORMAL, 0);
        queue.offer(normal);
        final ExecutorService taker = Executors.newSingleThreadExecutor();
        try {
            final Future<Runnable> taken = taker.submit(queue::take);
            // The pause lets the taker block inside take before the priority changes, so the test
            // covers the wake-up and not just a check made on entry.
            Thread.sleep(100);

            queue.setRunningPriority(NetworkTaskManager.TaskPriority.NORMAL);
            assertSame(normal, taken.get(5, TimeUnit.SECONDS));
        } finally {
            // shutdownNow interrupts the taker if take never returned, so the thread does not
            // outlive the test.
            taker.shutdownNow();
        }
    }
}
