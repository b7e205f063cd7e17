/*
 * Shows a DataList between a list of header holders and a list of footer holders, so adapter
 * positions run headers first, then data items, then footers. Changes to the data list reach
 * RecyclerView through a registered observer, which shifts each position by the current header
 * count. Headers and footers use their holder's hashCode as view type, and onCreateViewHolder
 * checks those before asking the factory. Holders that are bound or attached are kept in a set so
 * an optional VisibilityContainer can push visibility to each one. Call destroy() when done to
 * unregister the observer.
 */
package cn.gardero.hradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.view.ViewHolderFactory;

import cn.gardero.hradapter.model.AdapterList;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.ItemViewHolderFactory2;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.gardero.hradapter.viewholder.SimpleItemViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import observable.AdapterDataObserver;
import observable.DataList;

/**
 * 基于支持数据监听实现的RecyclerView适配器
 */
public class RecyclerViewAdapter<D> extends RecyclerView.Adapter<ItemViewHolder> implements VisibilityContainer.VisibilityListener {
    /**
     * Turns data-list positions into adapter positions by adding the header count at the moment of
     * each callback; for example, with 2 headers, an insert of 3 items at data index 0 becomes
     * notifyItemRangeInserted(2, 3).
     */
    public static class RecyclerAdapterObserver implements AdapterDataObserver {

        public RecyclerViewAdapter adapter;

        public RecyclerAdapterObserver(RecyclerViewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            // A full refresh covers headers and footers too, so no offset is needed.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            adapter.notifyItemRangeChanged(adapter.getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            adapter.notifyItemRangeInserted(adapter.getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // notifyItemMoved takes a single position pair, so only the start positions are
            // shifted and itemCount is not passed on.
            adapter.notifyItemMoved(adapter.getHeaderCount() + fromPosition, adapter.getHeaderCount() + toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            adapter.notifyItemRangeRemoved(adapter.getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            adapter.notifyItemRangeChanged(adapter.getHeaderCount() + positionStart, itemCount, payload);
        }
    }

    private Context mContext;
    private DataList<D> mObservableList;
    private MultiTypeViewHolderFactory<D> mItemViewHolderFactory;
    private RecyclerAdapterObserver mRecyclerAdapterObserver;
    private LayoutInflater mInflater;
    /**
     * Maps a data index in the list to a view type; it is read once from the factory in the
     * constructor.
     */
    private MultiTypeViewHolderFactory.ViewTypeResolver<D> mViewTypeConverter;

    /**
     * Header holders are created up front and reused; their index in this list equals their
     * adapter position.
     */
    private List<ItemViewHolder<?>> mHeaders;
    private List<ItemViewHolder<?>> mFooters;

    private VisibilityContainer mVisibilityContainer;

    /**
     * Holders currently bound or attached; onContainerVisibilityChanged walks this set to push the
     * new state.
     */
    private final HashSet<ItemViewHolder> mAttachedViewHolders = new HashSet<>();

    /**
     * Lets setVisibilityContainer decide whether to register as a listener right away or leave
     * that to onAttachedToRecyclerView.
     */
    private boolean mAttachedToRecyclerView;

    public RecyclerViewAdapter(@NonNull Context context, @NonNull DataList<D> observableList){
        this(context, observableList, new MultiTypeViewHolderFactory<D>());
    }

    /**
     * Starts with an empty AdapterList, so items are added later through this adapter or its data
     * list.
     */
    public RecyclerViewAdapter(@NonNull Context context, @NonNull MultiTypeViewHolderFactory<D> itemViewHolderFactory){
        this(context, new AdapterList<D>(), itemViewHolderFactory, null);
    }

    public RecyclerViewAdapter(@NonNull Context context, @NonNull List<D> list){
        this(context, list, new MultiTypeViewHolderFactory<D>());
    }

    public RecyclerViewAdapter(@NonNull final Context context, @NonNull DataList<D> observableList,
                               @NonNull MultiTypeViewHolderFactory<D> itemViewHolderFactory){
        this(context, observableList, itemViewHolderFactory, null);
    }

    /**
     * A list that is already a DataList is used as it is; any other list is wrapped in an
     * AdapterList. The observer is registered here, so add/remove calls made through this adapter
     * reach RecyclerView only through that observer.
     */
    public RecyclerViewAdapter(@NonNull final Context context, @NonNull List<D> list,
                               @NonNull MultiTypeViewHolderFactory<D> itemViewHolderFactory){
        this.mContext = context;
        this.mObservableList = list instanceof DataList ? (DataList) list: new AdapterList<>(list);
        this.mRecyclerAdapterObserver = new RecyclerAdapterObserver(this);
        this.mObservableList.registerObserver(mRecyclerAdapterObserver);
        this.mInflater = LayoutInflater.from(mContext);
        this.mHeaders = new ArrayList<>();
        this.mFooters = new ArrayList<>();

        this.mItemViewHolderFactory = itemViewHolderFactory;
        this.mViewTypeConverter = itemViewHolderFactory.getResolver();
    }

    /**
     * The visibility container is only stored here; the listener is registered later, in
     * onAttachedToRecyclerView.
     */
    public RecyclerViewAdapter(@NonNull final Context context, @NonNull DataList<D> observableList,
                               @NonNull MultiTypeViewHolderFactory<D> itemViewHolderFactory,
                               @Nullable VisibilityContainer visibilityContainer){
        this.mContext = context;
        this.mObservableList = observableList;
        this.mRecyclerAdapterObserver = new RecyclerAdapterObserver(this);
        this.mObservableList.registerObserver(mRecyclerAdapterObserver);
        this.mInflater = LayoutInflater.from(mContext);
        this.mHeaders = new ArrayList<>();
        this.mFooters = new ArrayList<>();

        this.mItemViewHolderFactory = itemViewHolderFactory;
        this.mViewTypeConverter = mItemViewHolderFactory.getResolver();
        this.mVisibilityContainer = visibilityContainer;
    }

    public RecyclerViewAdapter(@NonNull final Context context, @NonNull DataList<D> observableList,
                               @LayoutRes final int layoutId,  @NonNull final Class<? extends ItemViewHolder<D>> viewHolderClass) {
        this(context, observableList, layoutId,viewHolderClass,null);
    }

    /**
     * Registers the given layout and holder class, with the listener, as view type 0 on the
     * default factory made by the delegated constructor.
     */
    public <L> RecyclerViewAdapter(@NonNull final Context context, @NonNull DataList<D> observableList,
                               @LayoutRes final int layoutId, @NonNull final Class<? extends ItemViewHolder<D>> viewHolderClass,L listener) {
        this(context, observableList);
        mItemViewHolderFactory.addTypeWithListener(0,layoutId,viewHolderClass,listener);
    }

    public RecyclerViewAdapter(@NonNull final Context context, @NonNull List<D> list,
                               @LayoutRes final int layoutId,  @NonNull final Class<? extends ItemViewHolder<D>> viewHolderClass) {
        this(context, list, layoutId,viewHolderClass,null);
    }

    public <L> RecyclerViewAdapter(@NonNull final Context context, @NonNull List<D> list,
                               @LayoutRes final int layoutId, @NonNull final Class<? extends ItemViewHolder<D>> viewHolderClass,L listener) {
        this(context, list);
        mItemViewHolderFactory.addTypeWithListener(0,layoutId,viewHolderClass,listener);
    }

    /**
     * Registers the given factory as view type 0 on a fresh MultiTypeViewHolderFactory.
     */
    public <L> RecyclerViewAdapter(@NonNull final Context context, @NonNull DataList<D> observableList,
                                   @NonNull ViewHolderFactory<ItemViewHolder> factory) {
        this(context, observableList);
        mItemViewHolderFactory.addFactory(0,factory);
    }

    public <L> RecyclerViewAdapter(@NonNull final Context context, @NonNull List<D> list,
                                   @NonNull ViewHolderFactory<ItemViewHolder> factory) {
        this(context, list);
        mItemViewHolderFactory.addFactory(0,factory);
    }

    public <L> RecyclerViewAdapter(@NonNull final Context context,
                                   @NonNull ViewHolderFactory<ItemViewHolder> factory){
        this(context, new AdapterList<D>());
        mItemViewHolderFactory.addFactory(0,factory);
    }


    /**
     * Mutators only change the data list; the adapter notifications come back through the
     * registered observer.
     */
    public void add(D item) {
        mObservableList.add(item);
    }

    public void add(D item,int index){
        mObservableList.add(index,item);
    }

    public void addAll(Collection<? extends D> collection) {
        mObservableList.addAll(collection);
    }

    public void addAll(D[] arr){
        // A null or empty array is ignored, so no change event is fired.
        if(arr == null || arr.length == 0){
            return;
        }
        mObservableList.addAll(Arrays.asList(arr));
    }

    public void addAll(int index,Collection<? extends D> collection){
        mObservableList.addAll(index,collection);
    }

    public void clear() {
        mObservableList.clear();
    }

    /**
     * 当Adapter不再需要时调用，防止内存泄漏
     */
    public void destroy() {
        // The observer reference is kept, so a second call unregisters it again.
        if (mRecyclerAdapterObserver != null) {
            mObservableList.unregisterObserver(mRecyclerAdapterObserver);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Counts only data items, without headers or footers.
     */
    public int getCount() {
        return mObservableList.size();
    }

    public DataList<D> getDataList() {
        return mObservableList;
    }

    public ItemViewHolder getFooter(int index){
        return mFooters.get(index);
    }

    public int getFooterCount(){
        return mFooters.size();
    }

    /**
     * Returns the live list; changing it directly sends no notification.
     */
    public List<ItemViewHolder<?>> getFooters() {
        return mFooters;
    }

    public ItemViewHolder getHeader(int index){
        return mHeaders.get(index);
    }

    public int getHeaderCount(){
        return mHeaders.size();
    }

    public List<ItemViewHolder<?>> getHeaders() {
        return mHeaders;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public int getItemCount() {
        // For example, 1 header, 5 data items and 2 footers give 8.
        return getHeaderCount() + getCount() + getFooterCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever items are inserted or removed before an
        // item.
        return position;
    }

    /**
     * Headers and footers use their holder's hashCode as view type so onCreateViewHolder can find
     * the same holder again. Types from the resolver must not equal any of these hash codes, since
     * createSpViewByType checks headers and footers first. With 2 headers, 3 data items and 1
     * footer, position 5 gives offset 0 (footer 0), while position 3 gives offset -2 and falls
     * through to the resolver with data index 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (getHeaderCount() != 0 && position < getHeaderCount()) {
            return mHeaders.get(position).hashCode();
        }

        if (getFooterCount() != 0) {
            int offset = position - getHeaderCount() - getCount();
            if (offset >= 0) {
                return mFooters.get(offset).hashCode();
            }
        }

        // The resolver gets the whole list plus the data index, so it can decide from neighbouring
        // items as well.
        return mViewTypeConverter.convert(mObservableList,position - getHeaderCount());
    }

    public MultiTypeViewHolderFactory<D> getViewHolderFactory() {
        return mItemViewHolderFactory;
    }

    /**
     * position 是指不含头部的数据位置
     */
    public void notifyRecyclerViewItemChanged(int position) {
        // For example, data position 0 with 2 headers notifies adapter position 2.
        notifyItemChanged(getHeaderCount() + position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Set before the listener is added so setVisibilityContainer can tell whether to register
        // immediately.
        mAttachedToRecyclerView = true;
        if(mVisibilityContainer != null){
            mVisibilityContainer.addVisibilityListener(this);
        }
    }

    @Override
    public void onContainerVisibilityChanged(VisibilityContainer visibilityContainer) {
        // Gives every tracked holder the container's current state, not a diff.
        for (ItemViewHolder attachedViewHolder : mAttachedViewHolders) {
            dispatchContainerVisible(attachedViewHolder);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared together with removing the listener, so a container set while detached is not
        // registered until the next attach.
        mAttachedToRecyclerView = false;
        if(mVisibilityContainer != null){
            mVisibilityContainer.removeVisibilityListener(this);
        }
    }


    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Header and footer holders are not created here; the stored instance is returned each
        // time its view type is asked for.
        ItemViewHolder spHolder = createSpViewByType(parent,viewType);
        if(spHolder != null) {
            return spHolder;
        }
        else {
            // Any type not matched to a header or footer is built by the factory.
            ItemViewHolder holder = mItemViewHolderFactory.create(parent, viewType);

            return holder;
        }
    }

    @Override
    public boolean onFailedToRecycleView(ItemViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Adding to the set lets later container visibility changes reach this holder.
        mAttachedViewHolders.add(holder);
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        mAttachedViewHolders.remove(holder);
        holder.onDetachedFromWindow();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Tracked at bind as well, so a holder gets visibility pushes as soon as it is bound; the
        // set ignores the duplicate when onViewAttachedToWindow adds it again.
        mAttachedViewHolders.add(holder);
        if (getHeaderCount() > 0 && position < getHeaderCount()) {
            // Headers and footers rebind the data they already hold instead of reading from the
            // list.
            holder.bindItem(holder.getData());
        } else if (getFooterCount() > 0 && position - getHeaderCount() - getCount() >= 0
                && position - getHeaderCount() - getCount() < getFooterCount()) {
            holder.bindItem(holder.getData());
        } else {
            final int offset = getHeaderCount();
            // Data holders get the whole list and the data index without headers.
            holder.bindItem(mObservableList, position - offset);
        }

        // Each bind pushes the current container visibility, so reused holders start in the right
        // state.
        dispatchContainerVisible(holder);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // The base implementation forwards to the two-argument onBindViewHolder, so payloads lead
        // to a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
        // Removed on recycle as well, so recycled holders no longer get visibility callbacks.
        mAttachedViewHolders.remove(holder);
    }

    public void remove(D item) {
        mObservableList.remove(item);
    }

    public void remove(int index){
        mObservableList.remove(index);
    }

    public void removeAllFooter(){
        final int count = getFooterCount();
        mFooters.clear();
        // After clear, getItemCount() equals headers plus data, which is where the footers began;
        // for example, 1 header, 4 data and 2 footers gives notifyItemRangeRemoved(5, 2).
        notifyItemRangeRemoved(getItemCount(),count);
    }

    public void removeAllHeader(){
        final int count = getHeaderCount();
        mHeaders.clear();
        // Headers always start at position 0.
        notifyItemRangeRemoved(0,count);
    }

    public void setAll(Collection<? extends D> collection) {
        mObservableList.setAll(collection);
    }

    /**
     * Replaces the list without notifying RecyclerView; the caller must refresh.
     */
    public void setFooters(List<ItemViewHolder<?>> footers) {
        mFooters = footers;
    }

    public void setHeaders(List<ItemViewHolder<?>> headers) {
        mHeaders = headers;
    }

    /**
     * Setting the same container does nothing; a new container gets the listener only while
     * attached, otherwise onAttachedToRecyclerView adds it later.
     */
    public void setVisibilityContainer(VisibilityContainer container){
        if(mVisibilityContainer == container){
            return ;
        }
        if(mVisibilityContainer != null){
            mVisibilityContainer.removeVisibilityListener(this);
        }
        this.mVisibilityContainer = container;
        if(mVisibilityContainer != null && mAttachedToRecyclerView){
            mVisibilityContainer.addVisibilityListener(this);
        }
    }

    @SuppressWarnings("deprecation")
    public void addHeader(int position,View itemView){
        Objects.requireNonNull(itemView,"ItemView can't be null");

        // A position outside [0, headerCount] is ignored without error; headerCount itself
        // appends.
        if(position<0 || position > getHeaderCount()){
            return ;
        }
        for(ItemViewHolder holder: mHeaders){
            // Views are matched by identity, so adding a view already present as a header
            // refreshes it in place instead of adding it twice.
            if(holder != null && (holder.itemView == itemView)){
                //重复添加时刷新
                final int index = mHeaders.indexOf(holder);
                // The header index is also the adapter position because headers come first.
                notifyItemChanged(index);
                return ;
            }
        }
        // Wraps the raw view in a holder so it can be returned as-is from onCreateViewHolder.
        mHeaders.add(position,new SimpleItemViewHolder(itemView));
        notifyItemInserted(position);
    }

    @SuppressWarnings("deprecation")
    public void addHeader(View itemView){
        Objects.requireNonNull(itemView,"ItemView can't be null");

        for(ItemViewHolder holder: mHeaders){
            if(holder != null && (holder.itemView == itemView)){
                //重复添加时刷新
                final int index = mHeaders.indexOf(holder);
                notifyItemChanged(index);
                return ;
            }
        }
        mHeaders.add(new SimpleItemViewHolder(itemView));
        // After appending, the new header sits at headerCount - 1.
        notifyItemInserted(getHeaderCount() -1);
    }

    /**
     * 添加一个含布局的header
     */
    public void addHeader(ItemViewHolder holder){
        Objects.requireNonNull(holder,"ItemView can't be null");

        // indexOf uses equals, so an equal holder already in the list is not added again and no
        // notification is sent.
        if(mHeaders.indexOf(holder) == - 1){
            mHeaders.add(holder);
            notifyItemInserted(getHeaderCount() - 1);
        }
    }

    /**
     * 添加一个含布局的header
     */
    public void addHeader(int position,ItemViewHolder holder){
        Objects.requireNonNull(holder,"ItemView can't be null");

        if(position<0 || position >getHeaderCount()){
            return ;
        }

        // Matched by identity; a duplicate is refreshed rather than inserted.
        for(ItemViewHolder<?> itemViewHolder: mHeaders){
            if(itemViewHolder == holder){
                //重复添加时刷新
                final int index = mHeaders.indexOf(itemViewHolder);
                notifyItemChanged(index);
                return ;
            }
        }

        mHeaders.add(position,holder);
        notifyItemInserted(position);
    }

    @SuppressWarnings("deprecation")
    public void addFooter(View itemView){
        Objects.requireNonNull(itemView,"ItemView can't be null");

        for(ItemViewHolder holder: mFooters){
            if(holder != null && holder.itemView == itemView){
                //重复添加时刷新
                final int index = mFooters.indexOf(holder);
                // A footer's adapter position is headers + data + its index in mFooters.
                notifyItemChanged(index + getHeaderCount() + getCount());
                return ;
            }
        }
        mFooters.add(new SimpleItemViewHolder(itemView));
        // After appending, getItemCount() - 1 is the position of the new last footer.
        notifyItemInserted(getItemCount()-1);
    }

    /**
     * 添加一个含布局的footer
     */
    public void addFooter(ItemViewHolder holder){
        Objects.requireNonNull(holder,"ItemView can't be null");

        if(mFooters.indexOf(holder) ==-1){
            mFooters.add(holder);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @SuppressWarnings("deprecation")
    public void addFooter(int position,View itemView){
        Objects.requireNonNull(itemView,"ItemView can't be null");

        // A position outside [0, footerCount] is ignored without error.
        if(position < 0||position>getFooterCount()){
            return ;
        }
        for(ItemViewHolder holder: mFooters){
            if(holder != null && (holder.itemView == itemView)){
                //重复添加时刷新
                final int index = mFooters.indexOf(holder);
                notifyItemChanged(getHeaderCount()+getCount()+index);
                return ;
            }
        }
        mFooters.add(position,new SimpleItemViewHolder(itemView));
        // For example, 2 headers, 3 data items and footer index 1 give adapter position 6.
        notifyItemInserted(getHeaderCount()+getCount()+position);
    }

    public void removeFooter(View itemView){
        if(itemView == null){
            return ;
        }
        for(ItemViewHolder holder: mFooters){
            if(holder != null && (holder.itemView == itemView)){
                // The index is read before removal so the notification uses the footer's old
                // position.
                final int index = mFooters.indexOf(holder);
                mFooters.remove(holder);
                notifyItemRemoved(getHeaderCount()+getCount()+index);
                // Stops after the first match, which also avoids changing the list while iterating
                // it further.
                break;
            }
        }
    }

    public void removeFooter(ItemViewHolder holder){
        if(mFooters.indexOf(holder) == -1){
            return ;
        }
        // Position computed before removal, while the holder's index is still valid.
        int index = getHeaderCount()+getCount()+mFooters.indexOf(holder);
        mFooters.remove(holder);
        notifyItemRemoved(index);
    }


    public void removeHeader(View itemView){
        if(itemView == null){
            return ;
        }
        for(ItemViewHolder holder: mHeaders){
            if(holder != null && (holder.itemView == itemView)){
                final int index = mHeaders.indexOf(holder);
                if(index != -1){
                    mHeaders.remove(holder);
                    notifyItemRemoved(index);
                }
                break;
            }
        }
    }

    /**
     * Uses equals through indexOf; a holder not in the list is ignored.
     */
    public void removeHeader(ItemViewHolder holder){
        int index = mHeaders.indexOf(holder);
        if(index == -1){
            return ;
        }
        mHeaders.remove(holder);
        // The header index is its adapter position, so no offset is added.
        notifyItemRemoved(index);
    }

    private void dispatchContainerVisible(ItemViewHolder viewHolder){
        // Without a container, holders get neither callback.
        if(mVisibilityContainer != null){
            if(mVisibilityContainer.isContainerVisible()){
                viewHolder.onContainerVisible();
            }
            else {
                viewHolder.onContainerInvisible();
            }
        }
    }

    /**
     * Finds the header or footer whose hashCode matches viewType and gives its view
     * StaggeredGridLayoutManager params with full span, so in a staggered grid it stretches across
     * all columns. Existing params are copied; otherwise it uses match-parent width and
     * wrap-content height. Returns null when no header or footer matches, so the caller falls back
     * to the factory.
     */
    private ItemViewHolder createSpViewByType(ViewGroup parent,int viewType){
        for (ItemViewHolder<?> header : mHeaders) {
            if (header.hashCode() == viewType) {
                View view = header.getView();
                StaggeredGridLayoutManager.LayoutParams lp;
                if(view.getLayoutParams() != null){
                    lp = new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams());
                }else {
                    lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                lp.setFullSpan(true);
                view.setLayoutParams(lp);
                return header;
            }
        }
        for (ItemViewHolder<?> footer : mFooters) {
            if (footer.hashCode() == viewType) {
                View view = footer.getView();
                StaggeredGridLayoutManager.LayoutParams lp ;
                if(view.getLayoutParams() != null){
                    lp = new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams());
                }else {
                    lp=new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                lp.setFullSpan(true);
                view.setLayoutParams(lp);
                return footer;
            }
        }
        return null;
    }

    /**
     * Collects view holder factories into a MultiTypeViewHolderFactoryBuilder; build() makes the
     * factory and passes the items to the List constructor, which wraps them unless they are
     * already a DataList.
     */
    public static class Builder<D>{
        private Context context;
        private List<D> items;

        private MultiTypeViewHolderFactory.MultiTypeViewHolderFactoryBuilder<D> holderFactory;

        public Builder(Context context,List<D> items){
            this.context = context;
            this.items = items;

            holderFactory = new MultiTypeViewHolderFactory.MultiTypeViewHolderFactoryBuilder<>();
        }

        /**
         * The factory is stored under the given viewType, which the resolver must return for items
         * that should use it.
         */
        public <HolderData> Builder<D> addViewHolderAt(int viewType, ViewHolderFactory<ItemViewHolder<HolderData>> factory){
            holderFactory.addFactory(viewType, factory);
            return this;
        }

        public <HolderData,HolderListener> Builder<D> addViewHolderSpec(ItemViewHolderFactory2.ItemViewHolderFactoryBuilder<HolderData,HolderListener> viewHolderSpec){
            // The spec supplies its own view type.
            holderFactory.addBuilder(viewHolderSpec.getViewType(),viewHolderSpec);
            return this;
        }

        public <HolderData,HolderListener> Builder<D> addViewHolderConfig(ItemViewHolderFactory2<HolderData,HolderListener> viewHolderConfig){
            holderFactory.addHolderFactory(viewHolderConfig.getViewType(), viewHolderConfig);
            return this;
        }

        public RecyclerViewAdapter<D> build(){
            return new RecyclerViewAdapter<>(context,items,holderFactory.build());
        }

        public RecyclerViewAdapter<D> buildAndAttach(RecyclerView itemView){
            // Each call builds a new factory and adapter from the builder's current state.
            RecyclerViewAdapter<D> adapter = new RecyclerViewAdapter<>(context,items,holderFactory.build());
            if (itemView != null) {
                itemView.setAdapter(adapter);
            }
            return adapter;
        }

        public <HolderData,HolderListener> ItemViewHolderFactory2.ItemViewHolderFactoryBuilder<HolderData,HolderListener> toViewHolderSpec() {
            // Hands this builder to the spec builder it creates.
            return new ItemViewHolderFactory2.ItemViewHolderFactoryBuilder<>(this);
        }

        public Builder<D> setViewHolderCallback(MultiTypeViewHolderFactory.ViewHolderCreatedListener callback) {
            holderFactory.setCreatedListener(callback);
            return this;
        }

        public Builder<D> setViewTypeConverter(MultiTypeViewHolderFactory.ViewTypeResolver<D> resolver){
            holderFactory.setResolver(resolver);
            return this;
        }
    }

}
