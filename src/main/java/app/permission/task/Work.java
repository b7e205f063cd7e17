package app.permission.task;

/**
 * A permission task's own step: the task's executor runs it, and the task may be cancelled.
 */
public interface Work {

    void execute();

    void cancel();
}
