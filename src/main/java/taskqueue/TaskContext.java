package taskqueue;

public class TaskContext {
    // 1 marks a blocking task; TaskQueue counts those in its buffer.
    public int taskMode;
}
