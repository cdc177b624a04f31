package com.renvivel.common.network;

/**
 * A task that TaskPriorityBlockingQueue can hold: it waits in the queue of its priority, ordered
 * by its sequence.
 */
interface PriorityTask extends Runnable {
    NetworkTaskManager.TaskPriority getPriority();

    long getSequence();
}
