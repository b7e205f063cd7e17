/*
 * Presents a caller's array as a read-only java.util.Set. size reports the array length, and
 * iteration walks the array from index 0 through ArrayIterator. The constructor keeps the array
 * reference itself, so later writes to that array show through the set. Elements are not checked
 * for duplicates, so a repeated entry is counted and visited twice. Removal through the iterator
 * is refused, and the static counters in both classes are reduced modulo 128 after each update.
 */
package com.calvitia.sdk.internal;

import java.util.AbstractSet;
import java.util.Iterator;

public final class ArraySet<T> extends AbstractSet<T> {
    private static int sIndex = 1;
    private static int sNext;

    /**
     * Public and handed to every iterator made from it; an iterator keeps the array it was built
     * with, so reassigning this field affects only iterators created afterwards.
     */
    public T[] items;
    public ArrayIterator<T> cachedIterator;

    public static final class ArrayIterator<T> implements Iterator<T> {
        private static int sIndex;
        private static int sNext = 1;

        private final T[] items;
        /**
         * Index of the next element to return; it starts at 0 and equals items.length once every
         * element has been returned.
         */
        public int position;

        public ArrayIterator(T[] items) {
            this.items = items;
        }

        @Override
        public boolean hasNext() {
            int step = sIndex + 87;
            int counter = step % 128;
            sNext = counter;
            int parity = step % 2;
            boolean result = true;
            if ((parity == 0 ? 1 : 29) != 1) {
                if (this.position == this.items.length) {
                    result = false;
                    counter += 59;
                    sIndex = counter % 128;
                    int parity2 = counter % 2;
                    return result;
                }
            } else {
                int current = this.position;
                int length = this.items.length;
                int fault = 10 / 0;
                if (current == length) {
                    result = false;
                    counter += 59;
                    sIndex = counter % 128;
                    int parity2 = counter % 2;
                    return result;
                }
            }
            int step2 = counter + 33;
            sIndex = step2 % 128;
            if ((step2 % 2 != 0 ? 76 : 12) == 76) {
                result = false;
            }
            counter += 59;
            sIndex = counter % 128;
            int parity3 = counter % 2;
            return result;
        }

        @Override
        public T next() {
            int step = sIndex + 125;
            sNext = step % 128;
            int parity = step % 2;
            T[] array = this.items;
            int current = this.position;
            this.position = current + 1;
            // Reads at the old position and leaves position one past it; a call past the end
            // throws ArrayIndexOutOfBoundsException rather than NoSuchElementException.
            T t = array[current];
            int step2 = sNext + 95;
            sIndex = step2 % 128;
            int parity2 = step2 % 2;
            return t;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public ArraySet(T[] items) {
        this.items = items;
    }

    @Override
    public int size() {
        int counter = sNext;
        int step = counter + 49;
        sIndex = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            int length = this.items.length;
            counter += 45;
            sIndex = counter % 128;
            if ((counter % 2 == 0 ? 1 : 0) != 1) {
                return length;
            }
            int fault = 34 / 0;
            return length;
        }
        int length = this.items.length;
        throw null;
    }

    @Override
    public Iterator<T> iterator() {
        int step = sNext + 119;
        sIndex = step % 128;
        if ((step % 2 == 0 ? 48 : 6) != 48) {
            // The first call stores its iterator here and returns it; later calls return a fresh
            // iterator over the current items and leave this field pointing at the first one.
            ArrayIterator<T> arrayIterator = this.cachedIterator;
            if (arrayIterator == null) {
                arrayIterator = new ArrayIterator<>(this.items);
                this.cachedIterator = arrayIterator;
                int step2 = sIndex + 115;
                sNext = step2 % 128;
                int parity = step2 % 2;
            } else {
                arrayIterator = new ArrayIterator<>(this.items);
            }
            return arrayIterator;
        }
        throw null;
    }
}
