/*
 * Hands out int ids in order from 1 to 0xffffff, then wraps back to 1, so 0 is never returned.
 */
package app.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private final static AtomicInteger sequence = new AtomicInteger(1);

    public static int nextId() {
        int current;
        int next;
        do {
            current = sequence.get();
            next = current + 1;
            if (next > 0xffffff) {
                next = 1;
            }
        } while (!sequence.compareAndSet(current, next));
        return current;
    }
}
