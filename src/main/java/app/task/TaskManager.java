package app.task;

import java.util.Map;

import com.norrirel.quanora.core.task.Task;

import registry.TaskRegistry;

/**
 * The launch tasks by name, as the trace tools read them (registry.TaskRegistry's table).
 */
public final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** A copy of the table, taken now. */
    public Map<String, Task> getTaskMap() {
        return TaskRegistry.getInstance().getAllTasks();
    }
}
