/*
 * Orders PriorityTask instances inside one priority's queue by ascending getSequence(), so lower
 * sequences come out first. Both arguments are cast, so any other Runnable throws
 * ClassCastException.
 */
package com.renvivel.common.network;

import com.renvivel.thirdparty.com.google.common.primitives.Longs;

import java.util.Comparator;

class TaskComparator implements Comparator<Runnable> {

    final TaskPriorityBlockingQueue queue;

    TaskComparator(TaskPriorityBlockingQueue taskPriorityBlockingQueue) {
        this.queue = taskPriorityBlockingQueue;
    }

    @Override
    public int compare(Runnable runnable, Runnable runnable2) {
        return compareTasks(runnable, runnable2);
    }

    public int compareTasks(Runnable runnable, Runnable runnable2) {
        return Longs.compare(((PriorityTask) runnable).getSequence(), ((PriorityTask) runnable2).getSequence());
    }
}
