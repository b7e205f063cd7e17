/*
 * Sends tasks to one static TaskExecutor installed through setExecutor. Each execute method
 * silently drops its task while no executor is set.
 */
package app.log;

import sdk.core.TaskExecutor;

public class ExecutorFacade {

    private static TaskExecutor executor;

    public static boolean hasExecutor() {
        return executor != null;
    }

    public static void execute(Runnable task) {
        // The field is read once into a local, so a concurrent setExecutor(null) cannot clear it
        // between the null check and the call.
        TaskExecutor current = executor;
        if (current != null) current.execute(task);
    }

    public static void executePair(Runnable critical, Runnable fallback) {
        TaskExecutor current = executor;
        if (current != null) current.execute(critical, fallback);
    }

    public static void executeOnUi(Runnable task) {
        TaskExecutor current = executor;
        if (current != null) current.executeOnUI(task);
    }

    public static void setExecutor(TaskExecutor executor) {
        ExecutorFacade.executor = executor;
    }

}
