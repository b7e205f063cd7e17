/*
 * Keeps an ArrayList that reports each change to registered AdapterDataObserver instances through
 * a DataListObservable, so a list adapter can refresh only the affected positions. Every mutator
 * changes the backing list while holding mLock. Afterwards, and only when the observable is
 * enabled, it sends a range insert, remove, move or change, or a full notifyChanged when exact
 * positions are not available. Lookups also accept a different TypeItem instance that
 * ListItem.isSameItem considers the same item. The public notify methods send events whatever the
 * enabled flag is, for callers that changed element contents in place.
 */
package cn.gardero.hradapter.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import observable.AdapterDataObserver;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import observable.DataList;
import item.ListItem;
import observable.DataListObservable;

/**
 * 带有监听器的可观察数据列表
 */

public class AdapterList<E> extends ArrayList<E> implements List<E>, DataList<E> {

    /**
     * Held only around the ArrayList mutation itself. Observer callbacks run after it is released,
     * and reads such as get, size and contains don't take it.
     */
    private final Object mLock = new Object();
    /**
     * Its enabled flag decides whether mutators notify on their own. setChanged switches it and
     * hasChanged reports it, and both constructors start it enabled.
     */
    private final DataListObservable mObservable = new DataListObservable();

    public AdapterList() {
        this.mObservable.setEnabled(true);
    }

    public AdapterList(Collection<? extends E> c) {
        // The ArrayList copy constructor doesn't go through add, so the initial elements raise no
        // notification.
        super(c);
        this.mObservable.setEnabled(true);
    }

    @Override
    public void add(int index, E element) {
        // A null element is dropped silently: nothing is inserted and no event is sent.
        if (element == null) {
            return;
        }
        synchronized (mLock) {
            super.add(index, element);
        }
        if (mObservable.isEnabled()) {
            mObservable.notifyItemRangeInserted(index, 1);
        }
    }

    @Override
    public boolean add(E e) {
        if (e == null) {
            return false;
        }
        boolean result;
        int index;
        synchronized (mLock) {
            result = super.add(e);
            // Taken inside the lock so the reported position is the one this element landed on;
            // appending to three items reports position 3.
            index = super.size() - 1;
        }
        if (result && mObservable.isEnabled()) {
            mObservable.notifyItemRangeInserted(index, 1);
        }
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (c == null) {
            return false;
        }
        // The size before the append is the first inserted position. When the list was empty, a
        // full refresh is sent instead of a range insert.
        int oldSize = size();
        boolean result;
        synchronized (mLock) {
            result = super.addAll(c);
        }
        if (result && mObservable.isEnabled()) {
            if (oldSize == 0) {
                mObservable.notifyChanged();
            } else {
                // The count is c.size(), which is how many elements ArrayList.addAll appends; with
                // five existing items and two added, the range is 5 to 6.
                mObservable.notifyItemRangeInserted(oldSize, c.size());
            }
        }
        return result;
    }


    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if (c == null) {
            return false;
        }
        boolean result;
        synchronized (mLock) {
            result = super.addAll(index, c);
        }
        if (result && mObservable.isEnabled()) {
            mObservable.notifyItemRangeInserted(index, c.size());
        }
        return result;
    }

    @Override
    public void clear() {
        synchronized (mLock) {
            super.clear();
        }
        if (mObservable.isEnabled()) {
            // Clearing reports a full change rather than a removed range, so observers don't need
            // to know the old size.
            mObservable.notifyChanged();
        }
    }

    @Override
    public boolean contains(Object o) {
        boolean contains = super.contains(o);
        // A TypeItem also matches through ListItem.isSameItem, so a different instance
        // describing the same item is found. indexOf, lastIndexOf and remove(Object) use the same
        // rule.
        if (!contains && o instanceof TypeItem) {
            int size = size();
            for (int i = 0; i < size; i++) {
                if (get(i) instanceof TypeItem && ListItem.isSameItem((TypeItem) o, (TypeItem) get(i))) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    @Override
    public E get(int index) {
        // An out-of-range index gives null instead of throwing IndexOutOfBoundsException.
        if (index >= size() || index < 0) {
            return null;
        }
        return super.get(index);
    }

    public boolean hasChanged() {
        // Reports the enabled flag, not whether the list was modified.
        return this.mObservable.isEnabled();
    }

    public boolean hasObservers() {
        return mObservable.hasObservers();
    }

    @Override
    public int indexOf(Object o) {
        int index = super.indexOf(o);
        // Uses the same TypeItem fallback as contains, scanning from the front so the first match
        // wins.
        if (index == -1 && o instanceof TypeItem) {
            int size = size();
            for (int i = 0; i < size; i++) {
                if (get(i) instanceof TypeItem && ListItem.isSameItem((TypeItem) o, (TypeItem) get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public int lastIndexOf(Object o) {
        int index = super.lastIndexOf(o);
        // Uses the same TypeItem fallback, scanning from the back so the last match wins.
        if (index == -1 && o instanceof TypeItem) {
            int size = size();
            for (int i = size - 1; i >= 0; i--) {
                if (get(i) instanceof TypeItem && ListItem.isSameItem((TypeItem) o, (TypeItem) get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public void move(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Nothing moves and nothing is notified when either position is 0 or not below the size.
        if (fromPosition == 0 || fromPosition >= super.size() || toPosition == 0 || toPosition >= super.size()) {
            return;
        }

        synchronized (mLock) {
            E e = super.remove(fromPosition);
            // After removal the elements past fromPosition shift left by one, so a later target
            // moves down. Moving 1 to 3 in five items reinserts at 2, and 2 is the position
            // reported. The reinsertion raises no notification of its own.
            if (toPosition > fromPosition) {
                toPosition--;
            }
            super.add(toPosition, e);
        }

        if (mObservable.isEnabled()) {
            mObservable.notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void notifyChanged() {
        // Sent even when the enabled flag is off, as are the other notify methods here.
        mObservable.notifyChanged();
    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {
        mObservable.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void notifyItemRangeChanged(E data) {
        // The position is found with indexOf, so a matching TypeItem instance also works. An item
        // that is not in the list sends nothing.
        int index = indexOf(data);
        if (index == -1) return;
        mObservable.notifyItemRangeChanged(index, 1);
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        mObservable.notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        mObservable.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        mObservable.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mObservable.notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void registerObserver(AdapterDataObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public E remove(int index) {
        // An out-of-range index removes nothing, sends nothing and returns null.
        if (index >= size() || index < 0) {
            return null;
        }
        E removedData = null;
        synchronized (mLock) {
            removedData = super.remove(index);
        }

        if (mObservable.isEnabled()) {
            mObservable.notifyItemRangeRemoved(index, 1);
        }
        return removedData;
    }

    @Override
    public boolean remove(Object o) {
        // The index is looked up first because the element is gone afterwards.
        // ArrayList.remove(Object) removes the first equals match, the same one super.indexOf
        // finds, so the reported position matches the removed element.
        int index = indexOf(o);
        boolean result;
        synchronized (mLock) {
            result = super.remove(o);
        }
        if (result && mObservable.isEnabled()) {
            mObservable.notifyItemRangeRemoved(index, 1);
        } else if (!result && index != -1) {
            remove(index);
            result = true;
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean result;
        synchronized (mLock) {
            result = super.removeAll(c);
        }
        if (result && mObservable.isEnabled()) {
            // Removed elements can be scattered, so a full change is sent rather than ranges.
            mObservable.notifyChanged();
        }
        return result;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        boolean result;
        synchronized (mLock) {
            result = super.retainAll(c);
        }
        if (result && mObservable.isEnabled()) {
            // As with removeAll, the dropped positions are not contiguous, so one full change is
            // sent.
            mObservable.notifyChanged();
        }
        return result;
    }

    @Override
    public E set(int index, E element) {
        if (index >= size() || index < 0) {
            // An out-of-range index replaces nothing and sends nothing.
            return null;
        }
        E e = null;
        synchronized (mLock) {
            e = super.set(index, element);
        }
        if (mObservable.isEnabled()) {
            mObservable.notifyItemRangeChanged(index, 1);
        }
        return e;
    }

    @Override
    public void setAll(Collection<? extends E> data) {
        // Clearing and refilling under one lock, followed by a single notifyChanged, means
        // observers never see the empty state as a separate event. Null data leaves the list
        // empty.
        synchronized (mLock) {
            super.clear();
            if (data != null) {
                super.addAll(data);
            }
        }
        if (mObservable.isEnabled()) {
            mObservable.notifyChanged();
        }
    }

    public void setChanged(boolean changed) {
        // With false, mutators stop sending events until the flag is re-enabled. Changes made in
        // the meantime have to be announced through the notify methods, such as notifyChanged.
        this.mObservable.setEnabled(changed);
    }

    @Override
    public void unregisterAll() {
        mObservable.unregisterAll();
    }

    @Override
    public void unregisterObserver(AdapterDataObserver observer) {
        mObservable.unregisterObserver(observer);
    }


}
