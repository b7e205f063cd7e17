package com.r2.diablo.arch.component.hradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.r2.diablo.arch.component.hradapter.model.AdapterList;
import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.model.ListDataObserver;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderCreator;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;
import com.r2.diablo.arch.component.hradapter.viewholder.SimpleItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Adapter that lays rows out as headers, then at most one empty row, then the data items, then
 * footers. Header, footer and empty rows come from holder instances the adapter keeps, while data
 * rows come from the view holder factory. For example, 2 headers, an empty row, 5 items and 1
 * footer give 9 rows: headers at 0 and 1, the empty row at 2, data at 3 to 7 and the footer at 8.
 */
public class RecyclerViewAdapter<D> extends RecyclerView.Adapter<ItemViewHolder> implements VisibilityContainer.OnVisibilityChangedListener {

    private Context mContext; // Context
    private IObservableList<D> mObservableList; // Data Source
    private RecyclerAdapterObserver mRecyclerAdapterObserver; // Listener
    private LayoutInflater mInflater; // Layout Inflater;

    @Nullable
    private VisibilityContainer mVisibilityContainer;

    /**
     * Factory creating the ViewHolder for each view type
     */
    private ItemViewHolderFactory<D> mItemViewHolderFactory;
    private ItemViewHolderFactory.PositionToViewTypeConverter<D> mViewTypeConverter;

    /**
     * Header collection
     */
    private List<ItemViewHolder<?>> mHeaders;
    /**
     * Footer collection
     */
    private List<ItemViewHolder<?>> mFooters;

    /**
     * Empty
     */
    private ItemViewHolder<?> mEmpty;

    /**
     * Bound view holders
     */
    private final HashSet<ItemViewHolder> mAttachedViewHolders = new HashSet<>();

    private boolean mAttachedToRecyclerView;

    public RecyclerViewAdapter(@NonNull Context context, @NonNull ItemViewHolderFactory<D> factory) {
        this(context, new AdapterList<D>(), factory, null);
    }

    /**
     * Initialization Factory
     *
     * @param context, context
     * @param list,    Data Source
     */
    public RecyclerViewAdapter(@NonNull Context context, @NonNull IObservableList<D> list) {
        this(context, list, new ItemViewHolderFactory<D>());
    }

    /**
     * Initialization Factory
     *
     * @param context, context
     * @param list,    Data Source
     */
    public RecyclerViewAdapter(@NonNull Context context, @NonNull List<D> list) {
        this(context, list, new ItemViewHolderFactory<D>());
    }

    /**
     * Initialization Factory
     *
     * @param context, context
     * @param creator, Creator of the Viewholder
     */
    public <L> RecyclerViewAdapter(@NonNull Context context,
                                   @NonNull ViewHolderCreator<ItemViewHolder> creator) {
        this(context, new AdapterList<D>());
        // The creator is registered under view type 0 of the factory.
        mItemViewHolderFactory.add(0, creator);
    }

    /**
     * Initialization Factory
     *
     * @param context,    context
     * @param list,       Data Source
     * @param viewHolder, Creator of the Viewholder
     */
    public <L> RecyclerViewAdapter(@NonNull Context context,
                                   @NonNull List<D> list,
                                   @NonNull ViewHolderCreator<ItemViewHolder> viewHolder) {
        this(context, list);
        mItemViewHolderFactory.add(0, viewHolder);
    }

    /**
     * Initialization Factory
     *
     * @param context,  context
     * @param list,     Data Source
     * @param viewType, Layout of the item
     * @param clz,      Class of the Viewholder
     */
    public RecyclerViewAdapter(@NonNull Context context,
                               @NonNull List<D> list,
                               @LayoutRes int viewType,
                               @NonNull Class<? extends ItemViewHolder<D>> clz) {
        this(context, list, viewType, clz, null);
    }

    /**
     * Initialization Factory
     *
     * @param context,  context
     * @param list,     Data Source
     * @param viewType, Layout of the item
     * @param clz,      Class of the Viewholder
     * @param data,     Data
     * @param <L>       Data Type
     */
    public <L> RecyclerViewAdapter(@NonNull Context context,
                                   @NonNull List<D> list,
                                   @LayoutRes int viewType,
                                   @NonNull Class<? extends ItemViewHolder<D>> clz,
                                   L data) {
        this(context, list);
        // The class and its layout are registered with the factory under view type 0, with data
        // passed along to it.
        mItemViewHolderFactory.add(0, viewType, clz, data);
    }

    /**
     * Initialization Factory
     *
     * @param context,    context
     * @param list,       Data Source
     * @param viewHolder, Creator of the Viewholder
     */
    public <L> RecyclerViewAdapter(@NonNull Context context,
                                   @NonNull IObservableList<D> list,
                                   @NonNull ViewHolderCreator<ItemViewHolder> viewHolder) {
        this(context, list);
        mItemViewHolderFactory.add(0, viewHolder);
    }

    /**
     * Initialization Factory
     *
     * @param context,  context
     * @param list,     Data Source
     * @param viewType, Layout of the item
     * @param clz,      Class of the Viewholder
     */
    public RecyclerViewAdapter(@NonNull Context context,
                               @NonNull IObservableList<D> list,
                               @LayoutRes int viewType,
                               @NonNull Class<? extends ItemViewHolder<D>> clz) {
        this(context, list, viewType, clz, null);
    }

    /**
     * Initialization Factory
     *
     * @param context,  context
     * @param list,     Data Source
     * @param viewType, Layout of the item
     * @param clz,      Class of the Viewholder
     * @param data,     Data
     * @param <L>       Data Type
     */
    public <L> RecyclerViewAdapter(@NonNull Context context,
                                   @NonNull IObservableList<D> list,
                                   @LayoutRes int viewType,
                                   @NonNull Class<? extends ItemViewHolder<D>> clz,
                                   L data) {
        this(context, list);
        mItemViewHolderFactory.add(0, viewType, clz, data);
    }

    public RecyclerViewAdapter(@NonNull Context context,
                               @NonNull IObservableList<D> list,
                               @NonNull ItemViewHolderFactory<D> factory) {
        this(context, list, factory, null);
    }


    /**
     * Initialization Factory
     *
     * @param context  context
     * @param list     Data Source
     * @param factory, Factory of Creation class Viewholder
     */
    public RecyclerViewAdapter(@NonNull Context context,
                               @NonNull List<D> list,
                               @NonNull ItemViewHolderFactory<D> factory) {
        mContext = context;
        // A plain List is wrapped in an AdapterList, so list changes can reach the adapter. A list
        // that is already observable is used as given.
        mObservableList = list instanceof IObservableList ? (IObservableList<D>) list : new AdapterList<>(list);
        mRecyclerAdapterObserver = new RecyclerAdapterObserver(this);
        // From here on, every change made through mObservableList is forwarded as notify calls
        // with shifted positions.
        mObservableList.registerObserver(mRecyclerAdapterObserver);
        mInflater = LayoutInflater.from(mContext);
        mHeaders = new ArrayList<>();
        mFooters = new ArrayList<>();
        mItemViewHolderFactory = factory;
        mViewTypeConverter = factory.getViewTypeConverter();
    }

    /**
     * Initialization Factory
     *
     * @param context  context
     * @param list     Data Source
     * @param factory, Factory of Creation class Viewholder
     */
    public RecyclerViewAdapter(@NonNull Context context,
                               @NonNull IObservableList<D> list,
                               @NonNull ItemViewHolderFactory<D> factory,
                               @Nullable VisibilityContainer visibilityContainer) {
        // Same setup as the List constructor, but the observable list is used directly and a
        // visibility container may be given. A non-null container is only listened to after
        // onAttachedToRecyclerView.
        mContext = context;
        mObservableList = list;
        mRecyclerAdapterObserver = new RecyclerAdapterObserver(this);
        mObservableList.registerObserver(mRecyclerAdapterObserver);
        mInflater = LayoutInflater.from(mContext);
        mHeaders = new ArrayList<>();
        mFooters = new ArrayList<>();
        mItemViewHolderFactory = factory;
        mViewTypeConverter = factory.getViewTypeConverter();
        mVisibilityContainer = visibilityContainer;
    }

    /**
     * @param parent,
     * @param viewType, hash code of a header, footer or empty holder, or a type known to the factory
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header, empty and footer holders are matched before the factory is asked. A factory type
        // equal to one of those hash codes therefore resolves to the kept holder, not to a new
        // one.
        ItemViewHolder viewHolder = createSpViewByType(parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }
        return mItemViewHolderFactory.create(parent, viewType);
    }

    /**
     * @param holder,   Holder associated with Data
     * @param position, Associated location
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Each bound holder is remembered so visibility changes can reach it. It is dropped again
        // when detached or recycled.
        mAttachedViewHolders.add(holder);
        if (getHeaderCount() > 0 && position < getHeaderCount()) {
            holder.bindItem(holder.getData());
        } else if (getExtCount() > 0 && position == getHeaderCount()) {
            holder.bindItem(holder.getData());
        } else if ((getFooterCount() > 0 && position - getHeaderCount() - getExtCount() - getCount() >= 0 && position - getHeaderCount() - getExtCount() - getCount() < getFooterCount())) {
            holder.bindItem(holder.getData());
        } else {
            // Data rows receive the whole list plus their index inside it, not their adapter
            // position.
            holder.bindItem(mObservableList, position - getHeaderCount() - getExtCount());
        }

        // Runs on every bind, so a reused holder learns the container's current state instead of
        // keeping the state from its last position.
        dispatchContainerVisible(holder);
    }

    /**
     * @param holder,   Holder associated with Data
     * @param position, Associated location
     * @param payloads, Effect Data
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // The base class calls the two-argument onBindViewHolder, so payloads are ignored here.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * @param holder, Holder associated with Data
     */
    @Override
    public boolean onFailedToRecycleView(ItemViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    /**
     * @param holder, Holder associated with Data
     */
    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        mAttachedViewHolders.add(holder);
        holder.onAttachedToWindow();
    }

    /**
     * @param holder, Holder associated with Data
     */
    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        mAttachedViewHolders.remove(holder);
        holder.onDetachedFromWindow();
    }

    /**
     * @param holder, Holder associated with Data
     */
    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
        mAttachedViewHolders.remove(holder);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when it moves.
        return position;
    }

    /**
     * @return Return to the total number
     */
    @Override
    public int getItemCount() {
        // Total of the four sections. The empty row counts as one whenever it is set, even while
        // data items exist.
        return getHeaderCount() + getExtCount() + getCount() + getFooterCount();
    }

    /**
     * @param position, Location
     * @return the view type of the item at the position
     */
    @Override
    public int getItemViewType(int position) {
        // Header, empty and footer rows use the holder's hashCode as their view type.
        // onCreateViewHolder maps that type back to the same holder instance. Only data rows ask
        // the converter, with the position shifted by headerCount + extCount.
        if (getHeaderCount() != 0 && position < getHeaderCount()) {
            return mHeaders.get(position).hashCode();
        } else if (getExtCount() != 0 && position == getHeaderCount()) {
            return mEmpty.hashCode();
        } else if (getFooterCount() != 0 && position - getHeaderCount() - getExtCount() - getCount() >= 0) {
            return mFooters.get(position - getHeaderCount() - getExtCount() - getCount()).hashCode();
        } else {
            return mViewTypeConverter.convert(mObservableList, position - getHeaderCount() - getExtCount());
        }
    }

    /**
     * Data source acquisition
     */
    public IObservableList<D> getDataList() {
        return mObservableList;
    }

    /**
     * inflater
     */
    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Number of data
     */
    public int getCount() {
        return mObservableList.size();
    }

    /**
     * Add data
     *
     * @param d, Data
     */
    public void add(D d) {
        mObservableList.add(d);
    }

    /**
     * 添加数据
     *
     * @param d,        Data
     * @param position, location
     */
    public void add(D d, int position) {
        mObservableList.add(position, d);
    }

    /**
     * Add data collection
     *
     * @param ds, Data Set
     */
    public void addAll(Collection<? extends D> ds) {
        mObservableList.addAll(ds);
    }

    /**
     * Add data collection
     */
    public void addAll(D[] ds) {
        if (ds == null || ds.length == 0) {
            return;
        }
        mObservableList.addAll(Arrays.asList(ds));
    }

    /**
     * Adds a collection of data to the specified location
     *
     * @param position, location
     * @param ds,       Data Set
     */
    public void addAll(int position, Collection<? extends D> ds) {
        mObservableList.addAll(position, ds);
    }

    /**
     * Replace all data
     *
     * @param ds, Data Set
     */
    public void setAll(Collection<? extends D> ds) {
        mObservableList.setAll(ds);
    }

    /**
     * Delete data
     *
     * @param d, Data
     */
    public void remove(D d) {
        mObservableList.remove(d);
    }

    /**
     * Item location for deletion
     *
     * @param position, location
     */
    public void remove(int position) {
        mObservableList.remove(position);
    }

    /**
     * Clear data
     */
    public void clear() {
        mObservableList.clear();
    }

    /**
     * Set the container whose visibility is passed on to the bound view holders
     */
    public void setVisibilityContainer(VisibilityContainer container) {
        // Setting the same container again does nothing. A different container makes this adapter
        // stop listening to the old one, and listen to the new one at once if already attached.
        if (mVisibilityContainer != container) {
            if (mVisibilityContainer != null) {
                mVisibilityContainer.unregisterOnVisibilityChangedListener(this);
            }
            mVisibilityContainer = container;
            if (mVisibilityContainer != null && mAttachedToRecyclerView) {
                mVisibilityContainer.registerOnVisibilityChangedListener(this);
            }
        }
    }

    /**
     * Passes the container visibility on to all bound view holders
     *
     * @param target
     */
    @Override
    public void onContainerVisibilityChanged(VisibilityContainer target) {
        // Only holders bound and not yet detached or recycled are told about the change.
        for (ItemViewHolder holder : mAttachedViewHolders) {
            dispatchContainerVisible(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttachedToRecyclerView = true;
        if (mVisibilityContainer != null) {
            // Listening starts only once the adapter is attached to a RecyclerView, and stops in
            // onDetachedFromRecyclerView.
            mVisibilityContainer.registerOnVisibilityChangedListener(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mAttachedToRecyclerView = false;
        if (mVisibilityContainer != null) {
            mVisibilityContainer.unregisterOnVisibilityChangedListener(this);
        }
    }

    /**
     * Does nothing without a container. Otherwise exactly one of the two callbacks runs, matching
     * isContainerVisible().
     */
    private void dispatchContainerVisible(ItemViewHolder holder) {
        if (mVisibilityContainer != null) {
            if (mVisibilityContainer.isContainerVisible()) {
                holder.onContainerVisible();
            } else {
                holder.onContainerInvisible();
            }
        }
    }

    /**
     * Creating Specific ItemType View
     */
    private ItemViewHolder createSpViewByType(ViewGroup parent, int viewType) {

        // parse view of header
        for (ItemViewHolder holder : mHeaders) {
            // The kept holder itself is returned rather than a new one, so each header is one view
            // that is never inflated again.
            if (holder.hashCode() == viewType) {
                View v = holder.getView();
                StaggeredGridLayoutManager.LayoutParams p;
                if (v.getLayoutParams() != null) {
                    p = new StaggeredGridLayoutManager.LayoutParams(v.getLayoutParams());
                } else {
                    p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // Full span makes the header take a whole row in a StaggeredGridLayoutManager.
                // Existing layout params are copied so the view keeps its width and height.
                p.setFullSpan(true);
                v.setLayoutParams(p);
                return holder;
            }
        }

        // parse view of empty
        if (mEmpty != null && mEmpty.hashCode() == viewType) {
            View v = mEmpty.getView();
            StaggeredGridLayoutManager.LayoutParams p;
            if (v.getLayoutParams() != null) {
                p = new StaggeredGridLayoutManager.LayoutParams(v.getLayoutParams());
            } else {
                p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // The empty row spans every column in a staggered grid, like the headers.
            p.setFullSpan(true);
            v.setLayoutParams(p);
            return mEmpty;
        }

        //Parse the view of footer
        for (ItemViewHolder holder : mFooters) {
            if (holder.hashCode() == viewType) {
                View v = holder.getView();
                StaggeredGridLayoutManager.LayoutParams p;
                if (v.getLayoutParams() != null) {
                    p = new StaggeredGridLayoutManager.LayoutParams(v.getLayoutParams());
                } else {
                    p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Footers also span every column in a staggered grid.
                p.setFullSpan(true);
                v.setLayoutParams(p);
                return holder;
            }
        }

        return null;
    }


    /**
     * Observer of the data source
     */
    public static class RecyclerAdapterObserver implements ListDataObserver {

        public RecyclerViewAdapter mAdapter;

        public RecyclerAdapterObserver(RecyclerViewAdapter adapter) {
            this.mAdapter = adapter;
        }

        @Override
        public void onChanged() {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // The list reports indexes within the data only. Every event is shifted past the
            // headers and the empty row. For example, with 2 headers and an empty row, a change at
            // data index 0 is reported at adapter position 3.
            mAdapter.notifyItemRangeChanged(mAdapter.getHeaderCount() + mAdapter.getExtCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mAdapter.notifyItemRangeInserted(mAdapter.getHeaderCount() + mAdapter.getExtCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // This forwards a single move between the shifted positions.
            mAdapter.notifyItemMoved(mAdapter.getHeaderCount() + mAdapter.getExtCount() + fromPosition, mAdapter.getHeaderCount() + mAdapter.getExtCount() + toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mAdapter.notifyItemRangeRemoved(mAdapter.getHeaderCount() + mAdapter.getExtCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mAdapter.notifyItemRangeChanged(mAdapter.getHeaderCount() + mAdapter.getExtCount() + positionStart, itemCount, payload);
        }
    }

    /**
     * Number of footers
     */
    public int getFooterCount() {
        return mFooters.size();
    }

    /**
     * Number of headers
     */
    public int getHeaderCount() {
        return mHeaders.size();
    }

    /**
     * 1 if an empty view is set, else 0
     */
    public int getExtCount() {
        // The empty row occupies position headerCount while it is set. All data and footer
        // positions shift by this value.
        return mEmpty == null ? 0 : 1;
    }

    public ItemViewHolder getFooter(int index) {
        return mFooters.get(index);
    }

    public ItemViewHolder getHeader(int index) {
        return mHeaders.get(index);
    }

    public ItemViewHolder<?> getEmpty() {
        return mEmpty;
    }

    /**
     * Remove the empty view
     */
    public void removeEmptyView() {
        if (mEmpty == null) {
            return;
        }
        mEmpty = null;
        // The empty row sat right after the headers, so that position is reported as removed.
        notifyItemRemoved(getHeaderCount());
    }

    /**
     * Add a footer
     */
    public void addFooter(ItemViewHolder holder) {
        Objects.requireNonNull(holder, "ItemView can't be null");
        // A holder already in the list (by equals) is ignored, so it cannot appear twice.
        if (mFooters.indexOf(holder) != -1) {
            return;
        }
        mFooters.add(holder);
        // After the add, the new footer is the last row, at getItemCount() - 1.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Add a footer view
     *
     * @param view,
     */
    public void addFooter(View view) {
        Objects.requireNonNull(view, "ItemView can't be null");
        for (ItemViewHolder holder : mFooters) {
            if (holder == null) {
                continue;
            }
            // A view already used as a footer is not added again. Its row is refreshed instead.
            if (holder.itemView == view) {
                int i = mFooters.indexOf(holder);
                notifyItemChanged(i + getHeaderCount() + getExtCount() + getCount());
                return;
            }
        }
        mFooters.add(new SimpleItemViewHolder(view));
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Add a footer view at the index
     */
    public void addFooter(int index, View view) {
        Objects.requireNonNull(view, "ItemView can't be null");
        // The index must be between 0 and footerCount inclusive. Anything else is ignored without
        // notice.
        if (index < 0 || index > getFooterCount()) {
            return;
        }

        for (ItemViewHolder holder : mFooters) {
            if (holder == null) {
                continue;
            }
            if (holder.itemView == view) {
                int i = mFooters.indexOf(holder);
                notifyItemChanged(getHeaderCount() + getExtCount() + getCount() + i);
                return;
            }
        }
        mFooters.add(index, new SimpleItemViewHolder(view));
        // Footer index 0 sits right after the last data row.
        notifyItemInserted(getHeaderCount() + getExtCount() + getCount() + index);
    }

    /**
     * Add view for header
     */
    public void addHeader(ItemViewHolder holder) {
        Objects.requireNonNull(holder, "ItemView can't be null");
        if (mHeaders.indexOf(holder) != -1) {
            return;
        }
        mHeaders.add(holder);
        // Headers occupy 0..headerCount-1, so after the add the new header is at headerCount - 1.
        notifyItemInserted(getHeaderCount() - 1);
    }

    /**
     * Add a header at the index
     */
    public void addHeader(int index, ItemViewHolder holder) {
        Objects.requireNonNull(holder, "ItemView can't be null");
        // The index must be between 0 and headerCount inclusive. Anything else is ignored without
        // notice.
        if (index < 0 || index > getHeaderCount()) {
            return;
        }
        for (ItemViewHolder p : mHeaders) {
            // This compares identity, unlike addHeader(ItemViewHolder), which uses indexOf and so
            // equals.
            if (p == holder) {
                notifyItemChanged(mHeaders.indexOf(holder));
                return;
            }
        }
        mHeaders.add(index, holder);
        // Header indexes equal adapter positions, since headers come first.
        notifyItemInserted(index);
    }

    /**
     * Add a header view
     */
    public void addHeader(View view) {
        Objects.requireNonNull(view, "ItemView can't be null");
        for (ItemViewHolder holder : mHeaders) {
            if (holder == null) {
                continue;
            }
            if (holder.itemView == view) {
                notifyItemChanged(mHeaders.indexOf(holder));
                return;
            }
        }
        mHeaders.add(new SimpleItemViewHolder(view));
        notifyItemInserted(getHeaderCount() - 1);
    }

    /**
     * Add a header view at the index
     */
    public void addHeader(int index, View view) {
        Objects.requireNonNull(view, "ItemView can't be null");
        if (index < 0 || index > getHeaderCount()) {
            return;
        }
        for (ItemViewHolder holder : mHeaders) {
            if (holder == null) {
                continue;
            }
            if (holder.itemView == view) {
                notifyItemChanged(mHeaders.indexOf(holder));
                return;
            }
        }
        mHeaders.add(index, new SimpleItemViewHolder(view));
        notifyItemInserted(index);

    }

    /**
     * Set the empty view, null removes it
     */
    public void setEmpty(View view) {
        if (view == null) {
            removeEmptyView();
        } else {
            setEmpty(new SimpleItemViewHolder(view));
        }
    }

    /**
     * Set the empty view, null removes it
     */
    public void setEmpty(ItemViewHolder<?> holder) {
        if (holder == null) {
            removeEmptyView();
            return;
        }
        boolean replaced = mEmpty != null;
        mEmpty = holder;
        // The empty row is placed right after the headers; a new holder replaces the row.
        if (replaced) {
            notifyItemChanged(getHeaderCount());
        } else {
            notifyItemInserted(getHeaderCount());
        }
    }

    /**
     * Delete View for header
     */

    public void removeHeader(ItemViewHolder holder) {
        // The index is read before removal, because it is the position to report.
        int i = mHeaders.indexOf(holder);
        if (i == -1) {
            return;
        }
        mHeaders.remove(holder);
        notifyItemRemoved(i);
    }

    /**
     * Remove the header holding the view
     */
    public void removeHeader(View view) {

        if (view == null) {
            return;
        }
        for (ItemViewHolder holder : mHeaders) {
            if (holder == null) {
                continue;
            }
            if (holder.itemView == view) {
                int i = mHeaders.indexOf(holder);
                // The header is removed and reported only if it is in the list.
                if (i != -1) {
                    mHeaders.remove(holder);
                    notifyItemRemoved(i);
                }
                return;
            }
        }
    }

    /**
     * Delete view to footer
     */

    public void removeFooter(ItemViewHolder holder) {
        if (mFooters.indexOf(holder) == -1) {
            return;
        }
        // The position is worked out before removal, while the holder is still in the list.
        int i = getHeaderCount() + getExtCount() + getCount() + mFooters.indexOf(holder);
        mFooters.remove(holder);
        notifyItemRemoved(i);
    }

    /**
     * Remove the footer holding the view
     */
    public void removeFooter(View view) {

        if (view == null) {
            return;
        }
        for (ItemViewHolder holder : mFooters) {
            if (holder == null) {
                continue;
            }
            if (holder.itemView == view) {
                int i = mFooters.indexOf(holder);
                mFooters.remove(holder);
                notifyItemRemoved(getHeaderCount() + getExtCount() + getCount() + i);
                return;
            }
        }
    }

    /**
     * Delete all view for header
     */
    public void removeAllHeader() {
        // The count is taken before clear, so the removed range covers every former header, from
        // position 0.
        int cnt = getHeaderCount();
        mHeaders.clear();
        notifyItemRangeRemoved(0, cnt);
    }

    /**
     * Delete all view for footer
     */
    public void removeAllFooter() {
        // The count is taken before clear, since it is the length of the removed range.
        int cnt = getFooterCount();
        mFooters.clear();
        notifyItemRangeRemoved(getItemCount(), cnt);
    }

    /**
     * Set view for header
     */
    public void setHeaders(List<ItemViewHolder<?>> headers) {
        // The list is replaced without any notify call. The caller must refresh the RecyclerView.
        this.mHeaders = headers;
    }

    /**
     * Set view for footer
     */
    public void setFooters(List<ItemViewHolder<?>> footers) {
        // The list is replaced without any notify call. The caller must refresh the RecyclerView.
        this.mFooters = footers;
    }

    /**
     * Returns the live list, so changes made to it bypass the notify calls.
     */
    public List<ItemViewHolder<?>> getHeaders() {
        return mHeaders;
    }

    public List<ItemViewHolder<?>> getFooters() {
        return mFooters;
    }

    public ItemViewHolderFactory<D> getViewHolderFactory() {
        return this.mItemViewHolderFactory;
    }

    public void notifyRecyclerViewItemChanged(int position) {
        // Takes a data index, not an adapter position. For example, index 0 with 1 header and no
        // empty row refreshes position 1.
        notifyItemChanged(position + getHeaderCount() + getExtCount());
    }

    /**
     * 通过构建器生成RecyclerViewAdapter,仅需定义ItemViewHolder即可生成adapter
     *
     * @param <D>
     */
    public static class Builder<D> {
        /**
         * Builder that collects view holder creators and builds the factory once, in build or
         * buildInto.
         */
        private ItemViewHolderFactory.Builder<D> factory;
        private Context context;
        private List<D> list;

        public Builder(Context context, List<D> list) {
            this.context = context;
            this.list = list;
            this.factory = new ItemViewHolderFactory.Builder<>();
        }

        /**
         * 注册某个viewType对应的ViewHolder创建器
         *
         * @param viewType 类型
         * @param creator  Viewholder创建
         */
        public <HolderData> Builder<D> addViewHolder(
                int viewType,
                ViewHolderCreator<ItemViewHolder<HolderData>> creator) {
            factory.addViewHolderCreator(viewType, creator);
            return this;
        }

        /**
         * 通过ItemViewHolderCreator.Builder注册ViewHolder
         */
        public <HD, HL> Builder<D> addViewHolderBuilder(
                ItemViewHolderCreator.Builder<HD, HL> builder) {
            factory.addCreator(builder.getViewType(), builder);
            return this;
        }

        /**
         * @see #addViewHolderBuilder
         */
        public <HD, HL> Builder<D> addViewHolderCreator(
                ItemViewHolderCreator<HD, HL> creator) {
            factory.addCreatorBuilder(creator.getViewType(), creator);
            return this;
        }


        /**
         * 生成adapter
         */
        public RecyclerViewAdapter<D> build() {
            // Uses the List constructor, so a plain list is wrapped in an AdapterList.
            RecyclerViewAdapter adapter = new RecyclerViewAdapter<>(this.context, this.list, this.factory.build());
            return adapter;
        }

        /**
         * 生成与recyclerView绑定的Adapter
         */
        public RecyclerViewAdapter<D> buildInto(@Nullable RecyclerView recyclerView) {
            RecyclerViewAdapter adapter = new RecyclerViewAdapter<>(this.context, this.list, this.factory.build());
            // With a null RecyclerView, the adapter is built but not set on any view.
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
            return adapter;
        }

        public <HD, HL> ItemViewHolderCreator.Builder<HD, HL> toCreatorBuilder() {
            return new ItemViewHolderCreator.Builder<HD, HL>(this);
        }

        public Builder<D> setOnViewHolderCreatedListener(ItemViewHolderFactory.OnViewHolderCreatedListener listener) {
            factory.setViewHolderCreatedListener(listener);
            return this;
        }

        /**
         * Custom implementation of position to viewtype
         */
        public Builder<D> setViewTypeConverter(ItemViewHolderFactory.PositionToViewTypeConverter<D> converter) {
            // Replaces the mapping from data position to view type used for data rows.
            factory.setViewTypeConverter(converter);
            return this;
        }

    }
}
