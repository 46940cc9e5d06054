/*
 * Holds tasks in a fixed ring of 128 slots. producerIndex and consumerIndex only grow and are
 * masked with 127 to find a slot. offer writes at the producer index, poll claims the consumer
 * index with compareAndSet for first-in, first-out removal, and pollAt removes one slot out of
 * order. blockingTasksInBuffer counts the stored tasks whose taskMode is 1.
 */
package taskqueue;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class TaskQueue {
    public final static AtomicReferenceFieldUpdater lastScheduledTaskUpdater =
            AtomicReferenceFieldUpdater.newUpdater(TaskQueue.class, Object.class, "lastScheduledTask");
    public final static AtomicIntegerFieldUpdater producerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "producerIndex");
    public final static AtomicIntegerFieldUpdater consumerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "consumerIndex");
    public final static AtomicIntegerFieldUpdater blockingTasksUpdater =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "blockingTasksInBuffer");
    private volatile Object lastScheduledTask;
    private volatile int producerIndex;
    private volatile int consumerIndex;
    private volatile int blockingTasksInBuffer;

    public final AtomicReferenceArray buffer = new AtomicReferenceArray(128);

    // Returns the task itself when the ring buffer is full, otherwise null.
    public final Task offer(Task task) {
        // Int subtraction stays correct across wraparound; for example, producer 200 and consumer
        // 73 differ by 127, so the ring is treated as full and holds at most 127 tasks.
        if (producerIndexUpdater.get(this) - consumerIndexUpdater.get(this) == 127) {
            return task;
        }

        if (task.taskContext.taskMode == 1) {
            blockingTasksUpdater.incrementAndGet(this);
        }

        int position = producerIndexUpdater.get(this);
        int index = position & 127;

        // A consumer may have claimed this slot without clearing it yet, so offer yields until the
        // slot is null.
        while (buffer.get(index) != null) {
            Thread.yield();
        }

        // The slot is written before producerIndex advances, so poll never claims a position whose
        // task is not yet stored.
        buffer.lazySet(index, task);
        producerIndexUpdater.incrementAndGet(this);
        return null;
    }


    public final Task poll() {
        while (true) {
            int position = consumerIndexUpdater.get(this);
            if (position - producerIndexUpdater.get(this) == 0) {
                return null;
            }

            int index = position & 127;
            // Only consumers race through compareAndSet, and offer advances producerIndex without
            // one; position 130 maps to slot 2.
            if (consumerIndexUpdater.compareAndSet(this, position, position + 1)) {
                Task task = (Task) buffer.getAndSet(index, null);
                // A null slot means pollAt already took this task, so the claimed position is
                // skipped and polling continues.
                if (task == null) {
                    continue;
                }

                if (task.taskContext.taskMode == 1) {
                    blockingTasksUpdater.decrementAndGet(this);
                }

                return task;
            }
        }
    }

    /**
     * Takes the task at one index only if its blocking status equals onlyBlocking, and does not
     * move consumerIndex, so the hole it leaves is skipped later by poll.
     */
    public final Task pollAt(int expectedIndex, boolean onlyBlocking) {
        int index = expectedIndex & 127;
        Task task = (Task) buffer.get(index);
        if (task != null) {
            boolean match = ((task.taskContext.taskMode == 1) == onlyBlocking);
            if (match) {
                boolean taken = false;
                // The loop retries while the slot still holds the same task and stops once another
                // thread has removed or replaced it.
                do {
                    if (buffer.compareAndSet(index, task, null)) {
                        taken = true;
                        break;
                    }
                } while (buffer.get(index) == task);
                if (taken) {
                    if (onlyBlocking) {
                        // A match with onlyBlocking set means the task's taskMode is 1, so the
                        // blocking count is decremented only in that case.
                        blockingTasksUpdater.decrementAndGet(this);
                    }
                    return task;
                }
            }
        }
        return null;
    }
}
