package worker;

import util.thread.ThreadUtils2;

/**
 * Runs the relationship model's database and network work off the main thread.
 */
public class RelationshipWorker {

    private static final RelationshipWorker INSTANCE = new RelationshipWorker();

    public static RelationshipWorker getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ThreadUtils2.execute(runnable);
    }
}
