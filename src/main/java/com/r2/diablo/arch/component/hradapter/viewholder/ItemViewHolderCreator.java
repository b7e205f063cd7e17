/*
 * Creates ItemViewHolder instances by reflection for one layout and holder class, giving each the
 * same listener and lifecycle callback. create inflates the layout against the parent without
 * attaching it, tags the view with the parent and the view type, calls the holder class's public
 * single-View constructor, then installs the listener and callback and reports onCreatedView. The
 * nested Builder collects the same settings plus a view type, registers itself with a
 * RecyclerViewAdapter.Builder through attachToAdapter, and produces a creator with build.
 */
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.event.ViewHolderLifeCycleListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ItemViewHolderCreator<D, LISTENER> implements ViewHolderCreator<ItemViewHolder<D>> {
    /**
     * The class needs a public constructor taking exactly one View, because create looks it up
     * with getConstructor.
     */
    private Class<? extends ItemViewHolder<? extends D>> mItemViewHolderClazz;
    @LayoutRes
    private int mItemViewHolderLayoutId;
    /**
     * 监听器
     */
    @Nullable
    private LISTENER mViewHolderListener;

    /**
     * ViewHolder生命周期回调
     */
    @Nullable
    private ViewHolderLifeCycleListener<D> mLifeCycleListener;

    /**
     * Kept for callers through getViewType; create uses the viewType argument it receives, not
     * this field.
     */
    private int mViewType;


    public ItemViewHolderCreator(@LayoutRes int itemViewHolderLayoutId, Class<? extends
            ItemViewHolder<? extends D>> itemViewHolderClazz) {
        this(itemViewHolderLayoutId, itemViewHolderClazz, null, null);
    }

    public int getViewType() {
        return mViewType;
    }

    public ItemViewHolderCreator<D, LISTENER> setLifeCycleListener(ViewHolderLifeCycleListener<D>
                                                                           lifeCycleListener) {
        mLifeCycleListener = lifeCycleListener;
        return this;
    }

    public ItemViewHolderCreator<D, LISTENER> setViewHolderListener(LISTENER listener) {
        mViewHolderListener = listener;
        return this;
    }

    public ItemViewHolderCreator<D, LISTENER> setViewType(int viewType) {
        mViewType = viewType;
        return this;
    }

    public ItemViewHolderCreator(@LayoutRes int itemViewHolderLayoutId,
                                 Class<? extends ItemViewHolder<? extends D>> itemViewHolderClazz,
                                 LISTENER viewHolderListener) {
        this(itemViewHolderLayoutId, itemViewHolderClazz, viewHolderListener, null);
    }


    @Override
    public ItemViewHolder create(ViewGroup parent, int viewType) {
        try {
            Constructor constructor = mItemViewHolderClazz.getConstructor(View.class);
            // Passing the parent with attachToRoot false gives the view layout params generated by
            // the parent while leaving RecyclerView to attach it.
            View view = LayoutInflater.from(parent.getContext()).inflate(mItemViewHolderLayoutId,
                    parent, false);
            // These tags are what the holder's getRecyclerView and getViewType read back.
            view.setTag(ItemViewHolder.getRecyclerViewTagId(), parent);
            view.setTag(ItemViewHolder.getViewTypeTagId(), viewType);

            // The holder's constructor runs onCreateView before the listener and lifecycle
            // callback below are set, so that hook cannot see them.
            ItemViewHolder holder = (ItemViewHolder) constructor.newInstance(view);
            // Click handlers are hooked only when the listener implements OnItemClickListener or
            // OnItemLongClickListener; a null listener installs nothing.
            holder.setListener(mViewHolderListener);
            holder.setLifeCycleListener(mLifeCycleListener);

            // ViewHolder创建成功之后回调一次
            if (mLifeCycleListener != null) {
                mLifeCycleListener.onCreatedView(holder);
            }
            return holder;
        } catch (Exception e) {
            // An exception thrown inside the holder constructor reaches the caller as itself when
            // it is a RuntimeException, or wrapped with it as cause otherwise; every other failure
            // is rethrown as or wrapped in RuntimeException.
            if (e instanceof InvocationTargetException) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } else if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    public ItemViewHolderCreator(@LayoutRes int itemViewHolderLayoutId,
                                 Class<? extends ItemViewHolder<? extends D>> itemViewHolderClazz,
                                 ViewHolderLifeCycleListener<D> viewHolderLifeCycleListener) {

        this(itemViewHolderLayoutId, itemViewHolderClazz, null, viewHolderLifeCycleListener);
    }

    public ItemViewHolderCreator(@LayoutRes int itemViewHolderLayoutId,
                                 Class<? extends ItemViewHolder<? extends D>> itemViewHolderClazz,
                                 LISTENER viewHolderListener,
                                 ViewHolderLifeCycleListener<D> lifeCycleListener) {
        mItemViewHolderLayoutId = itemViewHolderLayoutId;
        mItemViewHolderClazz = itemViewHolderClazz;
        mViewHolderListener = viewHolderListener;
        mLifeCycleListener = lifeCycleListener;
    }

    /**
     * setTypeAndLayout must be called before build; otherwise the creator gets layout 0 and a null
     * class, and its create throws.
     */
    public static class Builder<HolderData, HolderListener> {
        private RecyclerViewAdapter.Builder adapter;
        private Class<? extends ItemViewHolder<? extends HolderData>> clazz;
        @LayoutRes
        private int layoutId;
        private int viewType;
        private HolderListener listener;


        /**
         * ViewHolder生命周期回调
         */
        private ViewHolderLifeCycleListener<HolderData> lifeCycleListener;


        public Builder() {

        }

        public Builder(RecyclerViewAdapter.Builder adapter) {
            this.adapter = adapter;
        }

        /**
         * Registers this builder with the adapter builder given to the constructor and returns
         * that builder for chaining; after the no-argument constructor nothing is registered and
         * null is returned.
         */
        public <T> RecyclerViewAdapter.Builder<T> attachToAdapter() {
            if (adapter != null) {
                adapter.addViewHolderBuilder(this);
                return adapter;
            } else {
                return null;
            }
        }

        public ItemViewHolderCreator<HolderData, HolderListener> build() {
            // The view type is not passed to the creator; it stays readable on the builder through
            // getViewType.
            return new ItemViewHolderCreator<>(layoutId, clazz, listener, lifeCycleListener);
        }

        public int getViewType() {
            return viewType;
        }

        public Builder<HolderData, HolderListener> setTypeAndLayout(int viewType, @LayoutRes
                int layoutId,
                                                                    Class<? extends
                                                                            ItemViewHolder<? extends
                                                                            HolderData>> clazz) {
            this.viewType = viewType;
            this.layoutId = layoutId;
            this.clazz = clazz;
            return this;
        }

        public Builder<HolderData, HolderListener> setListener(HolderListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder<HolderData, HolderListener> setLifeCycleListener(ViewHolderLifeCycleListener<HolderData> lifeCycleListener) {
            this.lifeCycleListener = lifeCycleListener;
            return this;
        }
    }
}
