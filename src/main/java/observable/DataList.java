package observable;

import java.util.Collection;
import java.util.List;

/**
 * A list that tells its registered observers (a RecyclerView adapter) about each change.
 */
public interface DataList<E> extends List<E> {

    void move(int fromPosition, int toPosition);

    void setAll(Collection<? extends E> data);

    void notifyChanged();

    void notifyItemMoved(int fromPosition, int toPosition);

    /**
     * Notifies the change of the position that holds the given item.
     */
    void notifyItemRangeChanged(E data);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyItemRangeRemoved(int positionStart, int itemCount);

    void registerObserver(AdapterDataObserver observer);

    void unregisterObserver(AdapterDataObserver observer);

    void unregisterAll();
}
