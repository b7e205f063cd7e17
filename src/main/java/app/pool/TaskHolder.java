package app.pool;

import java.util.ArrayDeque;

/**
 * A small pool of reusable tasks: get lends a recycled one or makes a new one, recycle clears a
 * task and keeps it for the next get, up to the pool's size.
 */
public class TaskHolder<T extends Recyclable> {

    private final int maxSize;
    private final TaskGenerator<T> generator;
    private final ArrayDeque<T> free;

    public TaskHolder(int maxSize, TaskGenerator<T> generator) {
        this.maxSize = maxSize;
        this.generator = generator;
        this.free = new ArrayDeque<>(maxSize);
    }

    public synchronized T get() {
        T task = free.poll();
        return task != null ? task : generator.generate();
    }

    /** A task beyond the pool's size is cleared and dropped. */
    public void recycle(T task) {
        if (task == null) {
            return;
        }
        task.recycle();
        synchronized (this) {
            if (free.size() < maxSize && !free.contains(task)) {
                free.push(task);
            }
        }
    }
}
