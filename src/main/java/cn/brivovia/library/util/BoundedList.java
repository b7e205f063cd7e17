/*
 * A synchronized list with a fixed capacity. Adding past the capacity drops the oldest entries
 * from the front, so only the most recent items remain. Every public method locks the instance,
 * and add, contains and remove ignore null items.
 */
package cn.brivovia.library.util;

import java.util.LinkedList;
import java.util.List;

public final class BoundedList<E> {
    private int capacity;
    private List<E> items = new LinkedList<E>();

    public BoundedList(int count) {
        capacity = count;
        if (count <= 0)
            throw new IllegalArgumentException();
    }

    /**
     * An out-of-range index gives null instead of throwing, and both get and peek rely on this.
     */
    private E itemAt(int index) {
        if (items == null || index < 0 || index >= items.size())
            return null;
        return items.get(index);
    }

    public synchronized void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public synchronized boolean contains(E watchItem) {
        return items != null && watchItem != null && items.contains(watchItem);
    }

    public synchronized E get(int index) { // 返回但不删除
        return itemAt(index);
    }

    public synchronized void add(E item) {
        if (items == null || item == null) return;
        items.add(item);
        // Evicts from the head until the size fits the capacity; with capacity 2, adding a, b, c
        // leaves [b, c].
        while (items.size() > capacity)
            items.remove(0);
    }

    public synchronized E peek() { // 返回但不删除
        if (items != null && items.size() > 0)
            return itemAt(0);
        else
            return null;
    }

    public synchronized void removeAt(int index) {
        if (items != null && index >= 0 && index < items.size())
            items.remove(index);
    }

    public synchronized void remove(E item) {      // 删除第一个找到的对象
        if (items != null && item != null)
            items.remove(item);
    }

    public synchronized int size() {
        return items.size();
    }
}
