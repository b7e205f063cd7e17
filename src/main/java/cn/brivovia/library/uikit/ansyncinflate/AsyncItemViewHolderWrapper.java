package cn.brivovia.library.uikit.ansyncinflate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import observable.DataList;

/**
 * Holder of a list item whose layout is still being inflated off the main thread: its view is an
 * empty container. Bindings that arrive before the real holder exists are kept and replayed on it
 * once onAsyncItemViewHolderCreated hands it over; later calls go straight to it.
 */
public class AsyncItemViewHolderWrapper<D, VH extends ItemViewHolder<D>> extends ItemViewHolder<D> {
    private VH realHolder;
    private Runnable pendingBind;
    private boolean attached;

    public AsyncItemViewHolderWrapper(FrameLayout container) {
        super(container);
    }

    /** The inflated holder: its view goes into the container, and the last binding is replayed. */
    @SuppressWarnings("unchecked")
    public void onAsyncItemViewHolderCreated(ItemViewHolder holder) {
        realHolder = (VH) holder;
        ViewGroup container = (ViewGroup) itemView;
        View view = holder.itemView;
        if (view.getParent() instanceof ViewGroup && view.getParent() != container) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            container.addView(view);
        }
        if (pendingBind != null) {
            pendingBind.run();
            pendingBind = null;
        }
        if (attached) {
            holder.onAttachedToWindow();
        }
    }

    /** The inflated holder; null until onAsyncItemViewHolderCreated. */
    public VH getViewHolder() {
        return realHolder;
    }

    private void runOrKeep(Runnable bind) {
        if (realHolder != null) {
            bind.run();
        } else {
            pendingBind = bind;
        }
    }

    @Override
    public void onBindItemData(final D data) {
        super.onBindItemData(data);
        runOrKeep(() -> realHolder.bindItem(data));
    }

    @Override
    public void onBindListItemData(final DataList dataList, final int position, D data) {
        // the list binding of the real holder binds its item data itself
        runOrKeep(() -> realHolder.bindItem(dataList, position));
    }

    @Override
    public void onViewRecycled() {
        if (realHolder != null) {
            realHolder.onViewRecycled();
        }
        pendingBind = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (realHolder != null) {
            realHolder.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (realHolder != null) {
            realHolder.onDetachedFromWindow();
        }
    }
}
