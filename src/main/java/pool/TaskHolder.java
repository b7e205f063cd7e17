package pool;

import app.pool.Recyclable;

/**
 * The pool of {@link app.pool.TaskHolder} under the name and the member names (obtain, release)
 * some callers use: release clears the object and keeps it for reuse, up to maxSize.
 */
public class TaskHolder<T extends Recyclable> extends app.pool.TaskHolder<T> {

    public TaskHolder(int maxSize, TaskGenerator<T> generator) {
        super(maxSize, generator);
    }

    public T obtain() {
        return get();
    }

    public void release(T item) {
        recycle(item);
    }
}
