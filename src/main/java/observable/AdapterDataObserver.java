package observable;

/**
 * Receives the changes of a {@link DataList}, in the terms of a RecyclerView adapter.
 */
public interface AdapterDataObserver {

    void onChanged();

    void onItemRangeChanged(int positionStart, int itemCount);

    void onItemRangeChanged(int positionStart, int itemCount, Object payload);

    void onItemRangeInserted(int positionStart, int itemCount);

    void onItemRangeMoved(int fromPosition, int toPosition, int itemCount);

    void onItemRangeRemoved(int positionStart, int itemCount);
}
