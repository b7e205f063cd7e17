package worker;

import util.thread.ThreadUtils2;

/**
 * Runs the relationship model's database and network work off the main thread.
 */
public class WorkObserver {

    private static final WorkObserver INSTANCE = new WorkObserver();

    public static WorkObserver getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ThreadUtils2.execute(runnable);
    }
}
