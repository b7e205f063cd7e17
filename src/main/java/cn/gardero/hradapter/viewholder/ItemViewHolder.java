/*
 * Base RecyclerView view holder that takes an element from a DataList, unwraps a TypeItem to its
 * entry and runs the subclass bind hooks. Binding stores the raw element and its list, so
 * getItemPosition can look up the current position later. The click and long-click handlers pass
 * that position to an ItemClickListener or ItemLongClickListener. An optional
 * ItemViewHolderCallback hears onBound after each data bind, and onAttached and onDetached from
 * the window hooks.
 */
package cn.gardero.hradapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.view.ViewHelper;
import app.view.ViewHolder2;

import ui.list.callback.ItemBindCallback;
import ui.list.callback.ItemClickListener;
import ui.list.callback.ItemLongClickListener;
import ui.list.callback.ItemViewHolderCallback;
import ui.list.callback.ListItemBindCallback;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import observable.DataList;

/**
 * RecyclerView item 的 {@link RecyclerView.ViewHolder} 基类
 */
public abstract class ItemViewHolder<D> extends RecyclerView.ViewHolder implements ViewHolder2, ListItemBindCallback<D, Object>, ItemBindCallback<D, Object> {
    /**
     * 点击监听器
     */
    private Object mListener;
    /**
     * 当前的item数据对象
     */
    private Object mItemData;
    /**
     * 数据源
     */
    private DataList mObservableList;
    /**
     * 数据对象
     */
    private D mData;
    /**
     * 生命周期监听器
     */
    private ItemViewHolderCallback<D> mLifeCycleListener;
    /**
     * view 帮助类
     */
    private final ViewHelper mHelper;

    /**
     * @param itemView item view 对象
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        mHelper = new ViewHelper(itemView.getContext(), itemView);
        // Called from this constructor, so it runs before any subclass field initializers and
        // before a factory sets the listener. mHelper is already built at this point, so getHelper
        // works here.
        onCreateView(itemView);
    }

    /**
     * Binds without a list: mObservableList and mItemData keep their previous values, so
     * getItemPosition reflects the last list bind, or -1 if there was none.
     */
    public final void bindItem(D data) {
        setData(data);
        onBindItemData(data);
    }

    /**
     * 适配器绑定item
     */
    public final void bindItem(DataList list, int position) {
        this.mObservableList = list;
        D data = getItem(list, position);
        setData(data);
        // The calls run in this order: onBindItemEvent, then the lifecycle onBound, then
        // onBindListItemEvent. All of them follow setData, so getData already returns the new
        // item.
        onBindListItemData(list, position, data);
    }

    private D getItem(DataList list, int position) {
        Object rawData = list.get(position);
        // The raw element is kept for position lookups. A TypeItem is unwrapped to its
        // entry for the data handed to callbacks.
        this.mItemData = rawData;
        if (rawData instanceof TypeItem) {
            return (D) ((TypeItem) rawData).getEntry();
        }
        return (D) rawData;
    }

    /**
     * 创建时调用
     *
     * @param itemView item的view对象
     */
    @Override
    public void onCreateView(View itemView) {

    }

    /**
     * 绑定 view 事件监听器
     */
    @Override
    public void onBindItemEvent(D data, Object listener) {

    }

    /**
     * 绑定 view 事件监听器
     */
    @Override
    public void onBindListItemEvent(DataList dataList, int position, D itemData, Object listener) {

    }

    /**
     * 绑定 view 数据
     */
    @CallSuper
    @Override
    public void onBindItemData(D data) {
        // 默认监听
        onBindItemEvent(data, getListener());
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onBound(this, data);
        }
    }

    /**
     * 绑定 view 数据
     */
    @CallSuper
    @Override
    public void onBindListItemData(DataList dataList, int position, D data) {
        onBindItemData(data);
        // 默认监听
        onBindListItemEvent(dataList, position, data, getListener());
    }

    public void onViewRecycled() {

    }

    public void onContainerVisible() {

    }

    public void onContainerInvisible() {

    }

    public void onAttachedToParent(ViewGroup parent) {

    }

    public void onDetachedFromParent(ViewGroup parent) {

    }

    public void onAttachedToWindow() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onAttached(this);
        }
    }

    public void onDetachedFromWindow() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onDetached(this);
        }
    }

    public void setData(D data) {
        this.mData = data;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @Nullable
    public <L> L getListener() throws ClassCastException {
        return (L) mListener;
    }

    @ViewDebug.CapturedViewProperty
    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public <T extends View> T getView() {
        return (T) itemView;
    }

    /**
     * Returns null when the id is not found under itemView. The cast is unchecked, as in
     * getListener.
     */
    public <T extends View> T $(int id) {
        View view = itemView.findViewById(id);
        return view == null ? null : (T) view;
    }

    public int getItemPosition() {
        if (mObservableList == null) {
            return -1;
        }
        // Looks up mItemData, the raw element, at call time, so the result follows later inserts
        // and removes. A holder never bound to a list gives -1, and for an AdapterList so does a
        // missing element.
        return mObservableList.indexOf(mItemData);
    }

    public <T> T getItemData() {
        return (T) mItemData;
    }

    public D getData() {
        return mData;
    }

    public DataList getDataList() {
        return mObservableList;
    }

    public ViewHelper getHelper() {
        return mHelper;
    }

    public void setListener(Object listener) {
        // View listeners are attached only for the matching interfaces and are never removed. A
        // later null or different listener leaves them set, but the handlers then do nothing
        // because they recheck mListener.
        this.mListener = listener;
        if (listener instanceof ItemClickListener) {
            getView().setOnClickListener(mViewClickListener);
        }
        if (listener instanceof ItemLongClickListener) {
            getView().setOnLongClickListener(mOnLongClickListener);
        }
    }

    public void setLifeCycleListener(ItemViewHolderCallback<D> lifeCycleListener) {
        this.mLifeCycleListener = lifeCycleListener;
    }

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener instanceof ItemClickListener) {
                ((ItemClickListener) mListener).onItemClick(v, getDataList(), getItemPosition(), getData());
            }
        }
    };

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mListener instanceof ItemLongClickListener) {
                return ((ItemLongClickListener) mListener).onItemLongClick(v, getDataList(), getItemPosition(), getData());
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    public interface ViewHolderCreator2 {
        ItemViewHolder create(ViewGroup parent, int viewType);
    }
}
