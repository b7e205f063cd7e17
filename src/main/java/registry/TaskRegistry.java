package registry;

import java.util.HashMap;
import java.util.Map;

import app.permission.task.Task2;
import com.norrirel.quanora.core.task.Task;
import host.TaskHost;

/**
 * 全局任务表：按任务名登记已调度的任务及其前置任务
 */
public class TaskRegistry {

    /**
     * Creates a permission task bound to its host.
     */
    public interface Factory {
        Task2 create(TaskHost host);
    }

    private static final TaskRegistry INSTANCE = new TaskRegistry();

    private final Map<String, Task> tasks = new HashMap<>();

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the task and every task it waits for; a later task of the same name replaces the
     * earlier one.
     */
    public synchronized void register(Task task) {
        if (task == null) {
            return;
        }
        tasks.put(task.getName(), task);
        if (task.getBeforeTasks() != null) {
            for (Task before : task.getBeforeTasks()) {
                if (tasks.get(before.getName()) != before) {
                    register(before);
                }
            }
        }
    }

    public synchronized Task findByName(String name) {
        return tasks.get(name);
    }

    public synchronized Map<String, Task> getAllTasks() {
        return new HashMap<>(tasks);
    }
}
