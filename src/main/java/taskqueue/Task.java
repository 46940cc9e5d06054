package taskqueue;

/**
 * A unit of work held in the TaskQueue; its context tells whether it blocks.
 */
public class Task {
    public TaskContext taskContext;
}
