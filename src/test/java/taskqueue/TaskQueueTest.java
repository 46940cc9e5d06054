/*
 * Exercises TaskQueue as a bounded buffer of tasks. offer returns null when it stores a task and
 * returns the task itself when the buffer is full, poll takes tasks in order, and pollAt takes one
 * slot only when its blocking flag matches. blockingTasksUpdater counts the stored tasks whose
 * taskMode is 1.
 */
package taskqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TaskQueueTest {

    private static Task task(int mode) {
        Task task = new Task();
        task.taskContext = new TaskContext();
        task.taskContext.taskMode = mode;
        return task;
    }

    private static int blocking(TaskQueue queue) {
        return TaskQueue.blockingTasksUpdater.get(queue);
    }

    @Test
    public void offerUntilFullThenPollAndPollAtKeepOrderAndBlockingCount() {
        TaskQueue queue = new TaskQueue();
        Task[] tasks = new Task[128];
        for (int i = 0; i < 128; i++) {
            // Even indices are blocking, so the 127 stored tasks, indices 0 to 126, hold 64
            // blocking ones.
            tasks[i] = task(i % 2 == 0 ? 1 : 0);
        }
        for (int i = 0; i < 127; i++) {
            assertNull(queue.offer(tasks[i]));
        }
        // Capacity is 127: the 128th offer is refused by returning the task.
        assertSame(tasks[127], queue.offer(tasks[127]));
        assertEquals(64, blocking(queue));

        assertSame(tasks[0], queue.poll());
        // Task 1 is not blocking, so asking for a blocking task in that slot yields null and
        // leaves it there; slot 2 fails the other way round.
        assertNull(queue.pollAt(1, true));
        assertSame(tasks[1], queue.pollAt(1, false));
        assertNull(queue.pollAt(2, false));
        assertSame(tasks[2], queue.pollAt(2, true));
        // 64 minus tasks 0 and 2 leaves 62.
        assertEquals(62, blocking(queue));
        // poll skips the two slots that pollAt emptied.
        assertSame(tasks[3], queue.poll());
        for (int i = 4; i < 127; i++) {
            assertSame(tasks[i], queue.poll());
        }
        assertNull(queue.poll());
        assertEquals(0, blocking(queue));
        // Once drained, the queue accepts tasks again.
        assertNull(queue.offer(tasks[127]));
        assertSame(tasks[127], queue.poll());
    }

    @Test
    public void manyConsumersTakeEachTaskOnce() throws InterruptedException {
        // Four threads race to drain 127 blocking tasks; each task must be taken exactly once and
        // the blocking count must end at zero.
        TaskQueue queue = new TaskQueue();
        Set<Task> taken = ConcurrentHashMap.newKeySet();
        AtomicInteger polls = new AtomicInteger();
        Thread[] consumers = new Thread[4];
        for (int c = 0; c < consumers.length; c++) {
            consumers[c] = new Thread(() -> {
                for (Task task; (task = queue.poll()) != null; ) {
                    taken.add(task);
                    polls.incrementAndGet();
                }
            });
        }
        for (int i = 0; i < 127; i++) {
            queue.offer(task(1));
        }
        for (Thread consumer : consumers) {
            consumer.start();
        }
        for (Thread consumer : consumers) {
            consumer.join();
        }
        assertEquals(127, taken.size());
        // A poll count equal to the set size shows that no task was returned twice.
        assertEquals(127, polls.get());
        assertEquals(0, blocking(queue));
    }
}
