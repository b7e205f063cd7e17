/*
 * Builds list item view holders for one layout, preferring a view already preloaded by
 * AsyncInflateManager. On a cache hit it constructs the holder class through reflection, using its
 * public constructor that takes one View, then attaches the listener and lifecycle callback. On a
 * miss it returns an AsyncItemViewHolderWrapper around a FrameLayout container at once, inflates
 * the layout in the background, and hands the real holder to the wrapper when inflation completes.
 * Any reflection or setup failure is rethrown as a RuntimeException.
 */
package cn.brivovia.library.uikit.ansyncinflate;

import app.view.ViewHolderFactory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import ui.list.callback.ItemViewHolderCallback;

import cn.gardero.hradapter.viewholder.ItemViewHolder;

import ui.inflate.FrameLayoutFactory;

import java.lang.reflect.Constructor;

/**
 * 异步加载的
 */
public class AsyncItemViewHolderCreator<D, LISTENER> implements ViewHolderFactory<ItemViewHolder<D>> {

    /**
     * 布局Id
     */
    @LayoutRes
    private int layoutRes;

    /**
     * viewType
     */
    private int viewType;

    /**
     * ViewHolder 类
     */
    private Class<? extends ItemViewHolder<? extends D>> viewHolderClass;

    /**
     * container 容器
     */
    private FrameLayoutFactory containerCreator;

    /**
     * ViewHolder外部事件处理
     */
    @Nullable
    private LISTENER listener;

    /**
     * ViewHolder生命周期事件监听
     */
    @Nullable
    private ItemViewHolderCallback<D> lifeCycleListener;

    /**
     * The shorter constructors pass null for the listener and/or lifecycle listener to the
     * five-argument constructor.
     */
    public AsyncItemViewHolderCreator(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> viewHolderClass, FrameLayoutFactory containerCreator) {
        this(layoutRes, viewHolderClass, containerCreator, null, null);
    }

    public AsyncItemViewHolderCreator(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> viewHolderClass, FrameLayoutFactory containerCreator, LISTENER listener) {
        this(layoutRes, viewHolderClass, containerCreator, listener, null);
    }

    public AsyncItemViewHolderCreator(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> viewHolderClass, FrameLayoutFactory containerCreator, ItemViewHolderCallback<D> lifeCycleListener) {
        this(layoutRes, viewHolderClass, containerCreator, null, lifeCycleListener);
    }

    public AsyncItemViewHolderCreator(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> viewHolderClass, FrameLayoutFactory containerCreator, LISTENER listener, ItemViewHolderCallback<D> lifeCycleListener) {
        this.layoutRes = layoutRes;
        this.viewHolderClass = viewHolderClass;
        this.containerCreator = containerCreator;
        this.listener = listener;
        this.lifeCycleListener = lifeCycleListener;
    }

    @Override
    public ItemViewHolder create(ViewGroup parent, int viewType) {
        // 先从AsyncInflateManager缓存中取出view
        View preView = AsyncInflateManager.getInstance().takePreloadedView(layoutRes, parent, false);
        if (preView != null) {
            ItemViewHolder holder = null;
            try {
                // A preloaded view was inflated without a parent, so it gets full-width,
                // wrap-content margin params here.
                preView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // getConstructor only finds a public constructor whose single parameter is View.
                Constructor constructor = viewHolderClass.getConstructor(View.class);
                holder = (ItemViewHolder)constructor.newInstance(preView);
                holder.setListener(listener);
                holder.setLifeCycleListener(lifeCycleListener);
                if (lifeCycleListener != null) {
                    lifeCycleListener.onCreated(holder);
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return holder;

        } else {
            // 缓存中未命中，则新建一个含布局异步处理的，即Container下有一个异步加载的View（AsyncLayoutInflater）
            final FrameLayout container = containerCreator.createFrameLayout(parent);
            // 创建含异步处理的ItemViewHolder
            final AsyncItemViewHolderWrapper wrapperViewHolder = new AsyncItemViewHolderWrapper(container);
            // The container is passed as the inflation parent, so the inflated view gets the
            // container's layout params; it is not added to the container here.
            AsyncInflateManager.getInstance().asyncInflate(parent.getContext(), layoutRes, container, new AsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(@NonNull View view, @LayoutRes int resId, @Nullable ViewGroup parentView) {
                    ItemViewHolder holder = null;
                    try {
                        Constructor constructor = viewHolderClass.getConstructor(View.class);
                        holder = (ItemViewHolder)constructor.newInstance(view);
                        // The wrapper receives the holder before the listener and lifecycle
                        // callback are set, and onCreated fires only after both are set.
                        wrapperViewHolder.onAsyncItemViewHolderCreated(holder);

                        holder.setListener(listener);
                        holder.setLifeCycleListener(lifeCycleListener);
                        if (lifeCycleListener != null) {
                            lifeCycleListener.onCreated(holder);
                        }

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            // Returned before the inflation callback has run, so the real holder does not exist
            // yet.
            return wrapperViewHolder;
        }
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Listener fields are read when a holder is built, so a setter called before a pending
     * asynchronous inflation finishes also affects that holder.
     */
    public AsyncItemViewHolderCreator<D, LISTENER> setLifeCycleListener(ItemViewHolderCallback<D> lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
        return this;
    }

    public AsyncItemViewHolderCreator<D, LISTENER> setListener(LISTENER listener) {
        this.listener = listener;
        return this;
    }

    public AsyncItemViewHolderCreator<D, LISTENER> setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
