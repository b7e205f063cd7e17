/*
 * Contract for a startable task: chainable setters for both callbacks and the executor, then
 * start.
 */
package app.permission.task;

import work.WorkDispatcher;
import work.WorkObserver;

public interface Task2 {
    Task2 setSuccessCallback(WorkObserver<Void> observer);
    Task2 setFailureCallback(WorkObserver<Void> observer);
    Task2 setExecutor(WorkDispatcher<Void> executor);
    void start();
}
