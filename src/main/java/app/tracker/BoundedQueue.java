/*
 * Holds a synchronized FIFO buffer of at most capacity non-null items: add appends and then drops
 * entries from the head until the size fits, so with capacity 3, adding a, b, c, d leaves b, c, d.
 * Out-of-range indexes and null arguments are ignored or yield null instead of throwing.
 */
package app.tracker;

import java.util.LinkedList;
import java.util.List;

public final class BoundedQueue<E> {
    private List<E> items = null;
    private int capacity;

    public BoundedQueue(int cap) {
        this.capacity = cap;
        this.items = new LinkedList();
        // Capacity of zero or less throws, so no instance ever has a capacity below one.
        if(cap <= 0) {
            throw new IllegalArgumentException();
        }
    }

    private E itemAt(int index) {
        // Not synchronized itself; get and first call it while holding the instance lock.
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public synchronized void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public synchronized boolean contains(E element) {
        return items != null && element != null ? items.contains(element) : false;
    }

    public synchronized E get(int position){
        return itemAt(position);
    }

    public synchronized void add(E data) {
        if(this.items != null && data != null) {
            this.items.add(data);

            // Each removal drops the oldest item at index 0.
            while(this.items.size() > this.capacity) {
                this.items.remove(0);
            }
        }

    }

    public synchronized E first() {
        return this.items != null && this.items.size() > 0 ? this.itemAt(0) : null;
    }

    public synchronized void removeAt(int index) {
        if(this.items != null && index >= 0 && index < this.items.size()) {
            this.items.remove(index);
        }

    }

    public synchronized void removeItem(E item) {
        if(this.items != null && item != null) {
            this.items.remove(item);
        }
    }

    public synchronized int size() {
        return items.size();
    }
}
