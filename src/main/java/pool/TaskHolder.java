package pool;

import app.pool.Recyclable;

import java.util.ArrayDeque;

/**
 * A small pool: obtain hands out a free object or a new one, release clears a Recyclable object
 * and keeps at most maxSize free objects for reuse.
 */
public class TaskHolder<T> {

    private final int maxSize;
    private final TaskGenerator<T> generator;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    public TaskHolder(int maxSize, TaskGenerator<T> generator) {
        this.maxSize = maxSize;
        this.generator = generator;
    }

    public synchronized T obtain() {
        T item = free.poll();
        return item != null ? item : generator.generate();
    }

    public synchronized void release(T item) {
        if (item instanceof Recyclable) {
            ((Recyclable) item).recycle();
        }
        if (item != null && free.size() < maxSize && !free.contains(item)) {
            free.push(item);
        }
    }
}
