/*
 * Keeps one priority-ordered queue per NetworkTaskManager.TaskPriority and files each task by its
 * own getPriority(). The consuming methods (take, poll, peek, element, remove()) read only the
 * running priority's queue. setRunningPriority swaps that queue and wakes every blocked consumer.
 * enqueue wakes one consumer, and only when the task lands in the running queue. One ReentrantLock
 * guards the switch and the condition and is taken by every locking method, so nested calls such
 * as addAll into enqueue re-enter it. Whole-collection operations (size, contains, clear, toArray,
 * drainTo) walk every queue in enum declaration order.
 */
package com.renvivel.common.network;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.internal.debug.DebugFlags;
import com.renvivel.thirdparty.com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one queue per task priority; the take/poll/peek side only serves the queue
 * of the currently running priority.
 */
final class TaskPriorityBlockingQueue implements BlockingQueue<Runnable> {
    /**
     * Signalled when a task enters the running queue or the running priority changes. takeTask and
     * pollTask re-poll after each wakeup, so a wakeup with nothing to take simply waits again.
     */
    private final Condition taskAvailable;

    private final ReentrantLock lock;

    /**
     * Cached reference to queueFor(runningPriority). The constructor and setRunningPriority assign
     * both under the lock, so removeHead and pollNext can read this field while other methods look
     * the queue up again.
     */
    private BlockingQueue<Runnable> runningQueue;

    /**
     * The constructor fills this with a queue for every enum constant, so queueFor never returns
     * null for a priority value.
     */
    private final Map<NetworkTaskManager.TaskPriority, BlockingQueue<Runnable>> queues;
    private NetworkTaskManager.TaskPriority runningPriority;

    /**
     * Logging gated on DebugFlags.requestScheduling. It returns Log.d's result when enabled and 0
     * otherwise, but callers still build their message strings either way.
     */
    static final class SchedulerLog {
        public static int debug(String tag, String message) {
            if (DebugFlags.requestScheduling) {
                return Log.d(tag, message);
            }
            return 0;
        }
    }

    /**
     * The BlockingQueue overrides that follow only forward to the named methods further down,
     * where the behaviour is defined.
     */
    @Override
    public boolean add(Runnable runnable) {
        return addTask(runnable);
    }

    @Override
    public Runnable element() {
        return headTask();
    }

    @Override
    public boolean offer(Runnable runnable) {
        return enqueue(runnable);
    }

    @Override
    public Runnable peek() {
        return peekTask();
    }

    @Override
    public Runnable poll() {
        return pollNext();
    }

    /**
     * put never waits for space, because it forwards to enqueue and each per-priority
     * PriorityBlockingQueue is unbounded.
     */
    @Override
    public void put(Runnable runnable) throws InterruptedException {
        putTask(runnable);
    }

    @Override
    public Runnable remove() {
        return removeHead();
    }

    @Override
    public boolean offer(Runnable runnable, long timeout, TimeUnit timeUnit) throws InterruptedException {
        return enqueueTimed(runnable, timeout, timeUnit);
    }

    @Override
    public Runnable poll(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return pollTask(timeout, timeUnit);
    }

    @Override
    public Runnable take() throws InterruptedException {
        return takeTask();
    }

    TaskPriorityBlockingQueue() {
        // Starts at LOW, so until setRunningPriority is called consumers receive only LOW tasks
        // and tasks of other priorities stay queued.
        this.runningPriority = NetworkTaskManager.TaskPriority.LOW;
        this.queues = new HashMap();
        for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
            // Each priority gets its own unbounded PriorityBlockingQueue with initial capacity 11,
            // ordered by TaskComparator, so within one priority the lowest sequence is taken
            // first.
            this.queues.put(taskPriority, new PriorityBlockingQueue(11, new TaskComparator(this)));
        }
        this.lock = new ReentrantLock();
        this.taskAvailable = this.lock.newCondition();
        // Assigned after the map is filled, so the LOW queue already exists and runningQueue is
        // non-null from the start.
        this.runningQueue = queueFor(this.runningPriority);
    }

    /**
     * Changes which queue consumers read from. Tasks queued at other priorities are kept where
     * they are and become reachable once their priority is made running.
     */
    void setRunningPriority(NetworkTaskManager.TaskPriority taskPriority) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[setRunningPriority] start. priority=" + taskPriority);
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.runningPriority = taskPriority;
            this.runningQueue = queueFor(taskPriority);
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[setRunningPriority] signalAll");
            // signalAll rather than signal, because the newly running queue may already hold
            // several tasks. Every waiting consumer must re-check it, and a single signal could
            // leave others blocked while work is available.
            this.taskAvailable.signalAll();
        } finally {
            reentrantLock.unlock();
        }
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[setRunningPriority] end");
    }

    private BlockingQueue<Runnable> queueFor(NetworkTaskManager.TaskPriority taskPriority) {
        return this.queues.get(taskPriority);
    }

    /**
     * Files the task under its own priority whatever the running priority is. The cast throws
     * ClassCastException for a Runnable that is not a PriorityTask, before the lock is taken.
     */
    public boolean enqueue(Runnable runnable) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] start. r=" + runnable);
        PriorityTask priorityTask = (PriorityTask) runnable;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] offer");
            boolean offered = queueFor(priorityTask.getPriority()).offer(priorityTask);
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] offered=" + offered + ", task.getPriority()=" + priorityTask.getPriority() + ", runningPriority=" + this.runningPriority);
            // Only a task of the running priority can satisfy a waiting consumer, so only then is
            // one waiter woken. For example, with LOW running, enqueuing a NORMAL task wakes
            // nobody.
            if (offered && priorityTask.getPriority() == this.runningPriority) {
                SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] signal");
                this.taskAvailable.signal();
            }
            return offered;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] end");
        }
    }

    /**
     * Like enqueue, but passes the timeout to the underlying offer. PriorityBlockingQueue never
     * blocks on offer, so no waiting happens here.
     */
    public boolean enqueueTimed(Runnable runnable, long timeout, TimeUnit timeUnit) throws InterruptedException {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] start. r=" + runnable + ", timeout=" + timeout + ", unit=" + timeUnit);
        PriorityTask priorityTask = (PriorityTask) runnable;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] offer");
            boolean offered = queueFor(priorityTask.getPriority()).offer(priorityTask, timeout, timeUnit);
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] offered=" + offered + ", task.getPriority()=" + priorityTask.getPriority() + ", runningPriority=" + this.runningPriority);
            if (offered && priorityTask.getPriority() == this.runningPriority) {
                SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] signal");
                this.taskAvailable.signal();
            }
            return offered;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[offer] end");
        }
    }

    /**
     * Declares no InterruptedException and discards the offer result.
     */
    public void putTask(Runnable runnable) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[put]");
        enqueue(runnable);
    }

    public boolean addTask(Runnable runnable) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[add]");
        return enqueue(runnable);
    }

    @Override
    public boolean addAll(Collection<? extends Runnable> collection) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[addAll] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        boolean added;
        try {
            // Holding the lock across the whole loop keeps consumers out until the batch is in.
            // Each enqueue call re-acquires the same reentrant lock.
            Iterator<? extends Runnable> it = collection.iterator();
            added = false;
            while (it.hasNext()) {
                // The result is true if at least one element was offered. An empty collection
                // returns false.
                added |= enqueue(it.next());
            }
        } finally {
            reentrantLock.unlock();
        }
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[addAll] end");
        return added;
    }

    /**
     * Throws NoSuchElementException when the running queue is empty, even if other priorities hold
     * tasks.
     */
    public Runnable removeHead() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[remove] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            return this.runningQueue.remove();
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[remove] end");
        }
    }

    /**
     * Returns null at once when the running queue is empty, even if tasks of other priorities are
     * waiting.
     */
    public Runnable pollNext() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[poll] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            return this.runningQueue.poll();
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[poll] end");
        }
    }

    /**
     * Throws NoSuchElementException on an empty running queue. The head is not removed.
     */
    public Runnable headTask() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[element] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            return queueFor(this.runningPriority).element();
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[element] end");
        }
    }

    /**
     * Returns null on an empty running queue. The head is not removed.
     */
    public Runnable peekTask() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[peek] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            return queueFor(this.runningPriority).peek();
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[peek] end");
        }
    }

    public Runnable takeTask() throws InterruptedException {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[take] start");
        ReentrantLock reentrantLock = this.lock;
        // lockInterruptibly lets a thread interrupted while waiting for the lock leave with
        // InterruptedException.
        reentrantLock.lockInterruptibly();
        Runnable polled;
        try {
            // The loop re-polls after every wakeup because the running priority may have changed,
            // or another consumer may have taken the task first.
            while (true) {
                polled = queueFor(this.runningPriority).poll();
                if (polled != null) {
                    break;
                }
                SchedulerLog.debug("TaskPriorityBlockingQueue", "[take] await");
                // await releases the lock while waiting, so enqueue and setRunningPriority can run
                // and signal this thread.
                this.taskAvailable.await();
            }
        } finally {
            reentrantLock.unlock();
        }
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[take] end. result=" + polled);
        return polled;
    }

    public Runnable pollTask(long timeout, TimeUnit timeUnit) throws InterruptedException {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[poll] start. timeout=" + timeout + ", unit=" + timeUnit);
        // The timeout is converted to nanoseconds once, and the wait then continues for what
        // remains. With 100 ms, nanos starts at 100,000,000; woken after about 40 ms with nothing
        // to take, awaitNanos returns about 60,000,000 and the loop waits that long again.
        long nanos = timeUnit.toNanos(timeout);
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lockInterruptibly();
        Runnable polled;
        try {
            while (true) {
                polled = queueFor(this.runningPriority).poll();
                if (polled != null) {
                    break;
                }
                // A zero or negative timeout polls once and returns null without waiting. Null is
                // also returned once the remaining time runs out.
                if (nanos <= 0) {
                    break;
                }
                SchedulerLog.debug("TaskPriorityBlockingQueue", "[poll] awaitNanos");
                nanos = this.taskAvailable.awaitNanos(nanos);
            }
        } finally {
            reentrantLock.unlock();
        }
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[poll] end. result=" + polled);
        return polled;
    }

    @Override
    public int remainingCapacity() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[remainingCapacity] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Reports the running queue only, which for PriorityBlockingQueue is
            // Integer.MAX_VALUE.
            return queueFor(this.runningPriority).remainingCapacity();
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[remainingCapacity] end");
        }
    }

    @Override
    public boolean remove(Object obj) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[remove] start. o=" + obj);
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Only the queue matching the task's current getPriority() is searched.
            // Non-PriorityTask objects, null included, return false.
            if (obj instanceof PriorityTask) {
                PriorityTask priorityTask = (PriorityTask) obj;
                return queueFor(priorityTask.getPriority()).remove(priorityTask);
            }
            return false;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[remove] end");
        }
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[containsAll] start. c=" + collection);
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Iterator<?> it = collection.iterator();
            while (it.hasNext()) {
                // contains re-enters the lock and searches every priority. An empty collection
                // yields true.
                if (!contains(it.next())) {
                    return false;
                }
            }
            return true;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[containsAll] end");
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[removeAll] start. c=" + collection);
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Iterator<?> it = collection.iterator();
            boolean removed = false;
            while (it.hasNext()) {
                // The result is true if at least one element was removed. Each element removes at
                // most one matching task.
                removed |= remove(it.next());
            }
            return removed;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[removeAll] end");
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[retainAll] start. c=" + collection);
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            boolean changed = false;
            for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
                // Applied to every priority's queue, not only the running one. The result is true
                // if any queue changed.
                changed |= queueFor(taskPriority).retainAll(collection);
            }
            return changed;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[retainAll] end");
        }
    }

    @Override
    public void clear() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[clear] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
                // Empties every queue without signalling, so blocked consumers keep waiting.
                queueFor(taskPriority).clear();
            }
        } finally {
            reentrantLock.unlock();
        }
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[clear] end");
    }

    @Override
    public int size() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[size] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            int size = 0;
            for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
                // Counts tasks of all priorities, so size can be non-zero while poll returns null.
                // For example, one NORMAL task with LOW running gives size 1 and poll null.
                size += queueFor(taskPriority).size();
            }
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[size] size=" + size);
            return size;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[size] end");
        }
    }

    @Override
    public boolean isEmpty() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[isEmpty] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
                // True only when every queue is empty, so false here does not mean a consumer can
                // take something now.
                if (!queueFor(taskPriority).isEmpty()) {
                    return false;
                }
            }
            return true;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[isEmpty] end");
        }
    }

    @Override
    public boolean contains(Object obj) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[contains] start. o=" + obj);
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
                // Searches every queue, using each queue's own contains.
                if (queueFor(taskPriority).contains(obj)) {
                    return true;
                }
            }
            return false;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[contains] end");
        }
    }

    @Override
    public Iterator<Runnable> iterator() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[iterator] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // The iterator walks a snapshot copied under the lock. Later changes to the queues do
            // not show in it, and removing through it changes only the copy. Tasks are grouped by
            // priority in enum order; within a group the order is PriorityBlockingQueue.toArray's,
            // which is not guaranteed to be sorted.
            Object[] array = toArray();
            ArrayList arrayList = new ArrayList();
            for (Object obj : array) {
                arrayList.add((Runnable) obj);
            }
            return arrayList.iterator();
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[iterator] end");
        }
    }

    @Override
    public Object[] toArray() {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[toArray] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            ArrayList arrayList = new ArrayList();
            for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
                // Appends each queue's contents in enum order, producing one flat array across
                // priorities.
                arrayList.addAll(Lists.newArrayList(queueFor(taskPriority).toArray()));
            }
            return arrayList.toArray(new Object[0]);
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[toArray] end");
        }
    }

    @Override
    public <T> T[] toArray(T[] tArr) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[toArray(T[])] start");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            ArrayList arrayList = new ArrayList();
            for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
                arrayList.addAll(Lists.newArrayList(queueFor(taskPriority).toArray()));
            }
            // Follows ArrayList.toArray: the given array is filled if large enough, otherwise a
            // new array of its runtime type is returned.
            return (T[]) arrayList.toArray(tArr);
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[toArray(T[])] end");
        }
    }

    @Override
    public int drainTo(Collection<? super Runnable> collection) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[drainTo] c=" + collection);
        // No limit is expressed as Integer.MAX_VALUE.
        return drainTo(collection, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(Collection<? super Runnable> collection, int maxElements) {
        SchedulerLog.debug("TaskPriorityBlockingQueue", "[drainTo] strat. c=" + collection + ", maxElements=" + maxElements);
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            int drained = 0;
            for (NetworkTaskManager.TaskPriority taskPriority : NetworkTaskManager.TaskPriority.values()) {
                // Drains every priority in enum order, each limited to what is left of
                // maxElements. With maxElements 5 and 3 tasks in the first queue, 3 move and the
                // next queue gets a limit of 2.
                drained += queueFor(taskPriority).drainTo(collection, maxElements - drained);
            }
            return drained;
        } finally {
            reentrantLock.unlock();
            SchedulerLog.debug("TaskPriorityBlockingQueue", "[drainTo] end");
        }
    }
}
