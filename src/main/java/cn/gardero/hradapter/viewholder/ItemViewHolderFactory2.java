/*
 * Creates one kind of ItemViewHolder by inflating a layout in the parent's context and calling the
 * holder class's public View constructor reflectively. Each created holder gets the configured
 * listener and lifecycle callback, and the callback's onCreated runs last. The nested builder
 * collects the same settings, produces a factory and can register itself with a
 * RecyclerViewAdapter.Builder.
 */
package cn.gardero.hradapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import app.view.ViewHolderFactory;

import ui.list.callback.ItemViewHolderCallback;

import cn.gardero.hradapter.RecyclerViewAdapter;

import java.lang.reflect.InvocationTargetException;

/**
 * 列表项目中一种布局类型
 */

public class ItemViewHolderFactory2<D, LISTENER> implements ViewHolderFactory<ItemViewHolder<D>> {

    /**
     * item view的layout的id
     */
    @LayoutRes
    private int layoutRes;
    /**
     * 列表项的类型
     */
    private int viewType;
    /**
     * View Holder 类
     */
    private Class<? extends ItemViewHolder<? extends D>> holderClass;
    /**
     * item view的监听器类型
     */
    @Nullable
    private LISTENER listener;
    /**
     * 生命周期监听器
     */
    @Nullable
    private ItemViewHolderCallback<D> lifeCycleListener;

    public ItemViewHolderFactory2(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> holderClass) {
        // The shorter constructors pass null for whichever of the listener and lifecycle callback
        // they omit.
        this(layoutRes, holderClass, null, null);
    }

    public ItemViewHolderFactory2(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> holderClass, LISTENER listener) {
        this(layoutRes, holderClass, listener, null);
    }

    public ItemViewHolderFactory2(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> holderClass, ItemViewHolderCallback<D> notifyCallback) {
        this(layoutRes, holderClass, null, notifyCallback);
    }

    public ItemViewHolderFactory2(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> holderClass, LISTENER listener, ItemViewHolderCallback<D> lifeCycleListener) {
        this.layoutRes = layoutRes;
        this.holderClass = holderClass;
        this.listener = listener;
        this.lifeCycleListener = lifeCycleListener;
    }

    @Override
    public ItemViewHolder create(ViewGroup parent, int viewType) {
        try {
            // getConstructor finds only a public constructor taking exactly a View, so the holder
            // class needs one; without it a NoSuchMethodException is wrapped below. The layout is
            // inflated with attachToRoot false, so the parent only supplies layout params.
            ItemViewHolder holder = holderClass
                    .getConstructor(View.class)
                    .newInstance(LayoutInflater
                            .from(parent.getContext())
                            .inflate(layoutRes, parent, false));
            holder.setListener(listener);
            holder.setLifeCycleListener(lifeCycleListener);
            // Runs after setListener and setLifeCycleListener, so onCreated sees a holder whose
            // listeners are already in place.
            if (lifeCycleListener != null) {
                this.lifeCycleListener.onCreated(holder);
            }
            return holder;
        } catch (Exception e) {
            // A failure inside the constructor arrives as an InvocationTargetException. An
            // unchecked cause is rethrown as is and a checked cause is wrapped, so callers see the
            // holder's own exception rather than the reflection wrapper. Other checked reflection
            // errors are wrapped in RuntimeException.
            if (e instanceof InvocationTargetException) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                } else {
                    throw new RuntimeException(e.getCause());
                }
            } else if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    public int getViewType() {
        // No constructor sets this field, so it stays 0 until setViewType is called.
        return viewType;
    }

    public ItemViewHolderFactory2<D, LISTENER> setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    /**
     * The setters affect only holders created afterwards, because create reads the fields on each
     * call.
     */
    public ItemViewHolderFactory2<D, LISTENER> setListener(LISTENER listener) {
        this.listener = listener;
        return this;
    }

    public ItemViewHolderFactory2<D, LISTENER> setLifeCycleListener(ItemViewHolderCallback<D> lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
        return this;
    }

    public static class ItemViewHolderFactoryBuilder<HolderData, HolderListener> {
        /**
         * item view的layout的id
         */
        @LayoutRes
        private int layoutRes;
        /**
         * 列表项的类型
         */
        private int viewType;
        /**
         * View Holder 类
         */
        private Class<? extends ItemViewHolder<? extends HolderData>> holderClass;
        /**
         * item view的监听器类型
         */
        private HolderListener listener;
        /**
         * 生命周期监听器
         */
        private ItemViewHolderCallback<HolderData> lifeCycleListener;
        private RecyclerViewAdapter.Builder adapter;

        public ItemViewHolderFactoryBuilder() {
        }

        public ItemViewHolderFactoryBuilder(RecyclerViewAdapter.Builder adapter) {
            this.adapter = adapter;
        }

        public int getViewType() {
            return viewType;
        }

        public ItemViewHolderFactoryBuilder<HolderData, HolderListener> setViewTypeAndLayout(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends HolderData>> holderClass) {
            this.viewType = viewType;
            this.layoutRes = layoutRes;
            this.holderClass = holderClass;
            return this;
        }

        public ItemViewHolderFactoryBuilder<HolderData, HolderListener> setListener(HolderListener listener) {
            this.listener = listener;
            return this;
        }

        public ItemViewHolderFactoryBuilder<HolderData, HolderListener> setLifeCycleListener(ItemViewHolderCallback<HolderData> lifeCycleListener) {
            this.lifeCycleListener = lifeCycleListener;
            return this;
        }

        /**
         * The builder's viewType is not passed on, so the resulting factory's getViewType stays 0
         * unless setViewType is called on it.
         */
        public ItemViewHolderFactory2<HolderData, HolderListener> build() {
            return new ItemViewHolderFactory2<HolderData, HolderListener>(
                    layoutRes,
                    holderClass,
                    listener,
                    lifeCycleListener
            );
        }

        /**
         * Hands this builder to the adapter builder given at construction and returns that builder
         * for chaining. Without one, nothing is registered and null is returned.
         */
        public <T> RecyclerViewAdapter.Builder<T> attachToAdapter() {
            if (adapter != null) {
                adapter.addViewHolderSpec(this);
                return adapter;
            } else {
                return null;
            }
        }

    }

}
