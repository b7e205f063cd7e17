/*
 * Defines the base RecyclerView holder that binds either a single item or an entry of an
 * IObservableList and forwards clicks and lifecycle events. A list bind stores the list, takes the
 * element at the position, unwraps a TypeItem to its entry, stores that as data and runs
 * onBindListItemData, which calls onBindItemData and then the list event hook with the current
 * listener. setListener hooks item-view click and long-click only for the matching listener
 * interfaces, and the click handlers report the position found by searching the list for the bound
 * element. Subclasses fill in the empty hooks.
 */
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.component.hradapter.R;
import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import com.r2.diablo.arch.component.hradapter.viewholder.event.IItemViewBinder;
import com.r2.diablo.arch.component.hradapter.viewholder.event.IListItemViewBinder;
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener;
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemLongClickListener;
import com.r2.diablo.arch.component.hradapter.viewholder.event.ViewHolderLifeCycleListener;

import app.view.ViewHelper;

import java.util.List;

public abstract class ItemViewHolder<D> extends RecyclerView.ViewHolder implements ViewHolder, IListItemViewBinder<D,
        Object>, IItemViewBinder<D, Object> {

    /**
     * 此数据为原始数据，如果是列表，则为列表里的一项数据
     *
     */
    private D mData;

    /**
     * 绑定的列表ItemData
     *
     */
    private Object mItemData;
    /**
     * Set only by the list form of bindItem; while it is null, getItemPosition returns -1 and
     * getDataList returns null.
     */
    private IObservableList mObservableList;

    /**
     * 事件监听器
     */
    private Object mListener;

    /**
     * Receives attach, detach and bind callbacks for this holder; ItemViewHolderCreator sets it
     * right after construction.
     */
    private ViewHolderLifeCycleListener<D> mLifeCycleListener;

    /**
     * itemView的点击事件，监听器为OnItemClickListener时转发给它
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener instanceof OnItemClickListener) {
                ((OnItemClickListener) mListener).onItemClicked(v, getDataList(),
                        getItemPosition(),
                        getData());
            }
        }
    };

    /**
     * itemView的长按事件，监听器为OnItemLongClickListener时转发给它
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mListener instanceof OnItemLongClickListener) {
                return ((OnItemLongClickListener) mListener).onItemLongClicked(v, getDataList(),
                        getItemPosition(), getData());
            }
            return false;
        }
    };

    /**
     * Created once per holder for the item view and handed to subclasses through getHelper.
     */
    private final ViewHelper mHelper;

    public ItemViewHolder(View itemView) {
        super(itemView);

        mHelper = new ViewHelper(itemView.getContext(), itemView);

        // Runs the subclass hook from the super constructor, before subclass field initialisers,
        // so an override must not rely on its own fields being set yet.
        onCreateView(itemView);
    }

    /**
     * Records the raw list element in mItemData, which getItemPosition later searches for, and
     * returns the TypeItem entry or the element itself through an unchecked cast to D.
     */
    private D getItem(IObservableList list, int position) {
        mItemData = list.get(position);
        if (mItemData instanceof TypeItem) {
            return (D) ((TypeItem) mItemData).getEntry();
        } else {
            return (D) mItemData;
        }
    }

    /**
     * Tag keys under which ItemViewHolderCreator stores the parent RecyclerView and the view type
     * on the item view.
     */
    public static int getRecyclerViewTagId() {
        return R.id.hradapter_tag_recycler_view;
    }

    public static int getViewTypeTagId() {
        return R.id.hradapter_tag_view_type;
    }

    //*****************************************************************************************/
    // Raw Methods
    //*****************************************************************************************/
    public final void bindItem(D data) {
        setData(data);
        // This form never sets the list, so getItemPosition stays -1 unless an earlier list bind
        // stored one.
        onBindItemData(data);
    }

    /**
     * Returns the found view cast to the caller's type, or null when no view has that id; a wrong
     * type shows up as ClassCastException at the call site.
     */
    public <T extends View> T $(int id) {
        View view = itemView.findViewById(id);
        if (view == null) {
            return null;
        } else {
            return (T) view;
        }
    }

    @ViewDebug.CapturedViewProperty
    public Context getContext() {
        return itemView.getContext();
    }

    public D getData() {
        return mData;
    }

    public IObservableList getDataList() {
        return mObservableList;
    }

    public ViewHelper getHelper() {
        return mHelper;
    }

    public <T> T getItemData() {
        return (T) mItemData;
    }

    public int getItemPosition() {
        if (null == mObservableList) {
            return -1;
        }

        // Looks the bound element up on every call rather than keeping the bind position, so the
        // result follows later changes to the list.
        return mObservableList.indexOf(mItemData);
    }

    @Nullable
    public <L> L getListener() throws ClassCastException {
        return (L) mListener;
    }

    public RecyclerView getRecyclerView() {
        // The tag is set by ItemViewHolderCreator.create; for a view made another way this returns
        // null.
        Object tag = itemView.getTag(getRecyclerViewTagId());
        if (tag instanceof RecyclerView) {
            return (RecyclerView) tag;
        } else {
            return null;
        }
    }

    @Override
    public <T extends View> T getView() {
        return (T) itemView;
    }

    public Integer getViewType() {
        Object tag = itemView.getTag(getViewTypeTagId());
        if (tag instanceof Integer) {
            return (Integer) tag;
        }
        return null;
    }

    public void onAttachedToWindow() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onAttachedToWindow(this);
        }
    }

    public void onAttachedToParent(ViewGroup parent) {
    }

    @Override
    public void onBindItemEvent(D data, Object listener) {
    }

    @Override
    @CallSuper
    public void onBindItemData(D data) {
        // Overrides must call super, as marked, or the event hook and the lifecycle bind callback
        // are skipped.
        onBindItemEvent(data, getListener());

        if (mLifeCycleListener != null) {
            mLifeCycleListener.onBindItemData(this, data);
        }
    }

    @Override
    public void onBindListItemEvent(IObservableList list, int position, D data, Object listener) {

    }

    @Override
    @CallSuper
    public void onBindListItemData(IObservableList list, int position, D data) {
        // The data hook runs before the list event hook, so event wiring sees views already filled
        // with the item.
        onBindItemData(data);
        onBindListItemEvent(list, position, data, getListener());
    }

    public void onContainerInvisible() {

    }

    public void onContainerVisible() {

    }

    @Override
    public void onCreateView(View root) {

    }

    public void onDetachedFromParent(ViewGroup parent) {

    }

    public void onDetachedFromWindow() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onDetachedFromWindow(this);
        }
    }

    public void onViewRecycled() {

    }

    public void setData(D data) {
        mData = data;
    }

    public void setLifeCycleListener(ViewHolderLifeCycleListener<D> lifeCycleListener) {
        mLifeCycleListener = lifeCycleListener;
    }

    /**
     * A later non-matching listener does not remove handlers installed earlier; they then do
     * nothing because of their instanceof checks.
     */
    public void setListener(Object listener) {
        mListener = listener;
        if (mListener instanceof OnItemClickListener) {
            getView().setOnClickListener(mViewClickListener);
        }
        if (mListener instanceof OnItemLongClickListener) {
            getView().setOnLongClickListener(mOnLongClickListener);
        }
    }


    //*****************************************************************************************/
    // List Methods
    //*****************************************************************************************/
    public final void bindItem(IObservableList list, int position) {
        // Stored first so getDataList and getItemPosition already work inside the bind hooks that
        // follow.
        this.mObservableList = list;
        D item = getItem(list, position);
        setData(item);
        onBindListItemData(list, position, item);
    }


    public interface Factory {
        ItemViewHolder create(ViewGroup parent, int viewType);
    }
}
