/*
 * Creates list item view holders. ViewCreator supplies the item view, the holder class is
 * instantiated reflectively around it, and the optional listener and lifecycle callback are
 * attached before onCreated fires. The nested Builder gathers the same settings and builds a
 * factory with its type applied. Reflective and constructor failures all leave create as
 * RuntimeExceptions.
 */
package ui.inflate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.view.ViewHolderFactory;

import ui.list.callback.ItemViewHolderCallback;

import cn.gardero.hradapter.viewholder.ItemViewHolder;

import java.lang.reflect.InvocationTargetException;

public class ItemViewHolderFactory2<D, LISTENER> implements ViewHolderFactory<ItemViewHolder<D>> {

    /**
     * Not read by create; it stays 0 until setType or Builder.build assigns it.
     */
    private int type;

    /**
     * 视图的提供者
     */
    private ViewCreator viewProvider;

    /**
     * {@code ItemViewHolder} 的实现类
     */
    private Class<? extends ItemViewHolder<? extends D>> holderClass;

    @Nullable
    private LISTENER listener;

    @Nullable
    private ItemViewHolderCallback<D> lifeCycleListener;

    /**
     * Each shorter constructor delegates to the four-argument one and passes null for the values
     * it omits.
     */
    public ItemViewHolderFactory2(ViewCreator viewProvider, Class<? extends ItemViewHolder<? extends D>> holderType) {
        this(viewProvider, holderType, null, null);
    }

    public ItemViewHolderFactory2(ViewCreator viewProvider, Class<? extends ItemViewHolder<? extends D>> holderType,
                                  LISTENER listener) {
        this(viewProvider, holderType, listener, null);
    }

    public ItemViewHolderFactory2(ViewCreator viewProvider, Class<? extends ItemViewHolder<? extends D>> holderType,
                                  ItemViewHolderCallback<D> lifeCycleListener) {
        this(viewProvider, holderType, null, lifeCycleListener);
    }

    public ItemViewHolderFactory2(ViewCreator viewProvider, Class<? extends ItemViewHolder<? extends D>> holderType,
                                  LISTENER listener, ItemViewHolderCallback<D> lifeCycleListener) {
        this.viewProvider = viewProvider;
        this.holderClass = holderType;
        this.listener = listener;
        this.lifeCycleListener = lifeCycleListener;
    }

    /**
     * The viewType argument is not used, so every call builds the same holder class from the
     * parent's context.
     */
    @Override
    public ItemViewHolder create(ViewGroup parent, int viewType) {
        try {
            Context context = parent.getContext();
            View itemView = viewProvider.onCreateView(context, parent);

            // getConstructor finds only a public constructor that takes exactly one View; without
            // one it throws NoSuchMethodException, which is wrapped below.
            ItemViewHolder viewHolder = (ItemViewHolder) holderClass.getConstructor(View.class).newInstance(itemView);
            viewHolder.setListener(listener);
            viewHolder.setLifeCycleListener(lifeCycleListener);

            // onCreated runs only after both listeners are attached, so the callback sees a fully
            // configured holder.
            if (lifeCycleListener != null) {
                lifeCycleListener.onCreated(viewHolder);
            }

            return viewHolder;
        } catch (Exception e) {
            // InvocationTargetException wraps whatever the holder constructor threw. A
            // RuntimeException cause is rethrown unchanged so callers see the original; any other
            // cause is wrapped.
            if (e instanceof InvocationTargetException) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            }
            // Runtime exceptions from the view provider or the setters pass through as they are,
            // while checked reflective exceptions such as InstantiationException are wrapped.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * These setters return this for chaining and affect only holders created afterwards.
     */
    public ItemViewHolderFactory2<D, LISTENER> setLifeCycleListener(ItemViewHolderCallback<D> lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
        return this;
    }

    public ItemViewHolderFactory2<D, LISTENER> setListener(LISTENER listener) {
        this.listener = listener;
        return this;
    }

    public ItemViewHolderFactory2<D, LISTENER> setType(int type) {
        this.type = type;
        return this;
    }


    /**
     * Collects the type, view provider, holder class and listeners. build passes them to the
     * four-argument constructor and then calls setType, so until configure runs the provider and
     * the class are null.
     */
    public static class Builder<HolderData, HolderListener> {
        private int type;
        private ViewCreator viewProvider;
        private Class<? extends ItemViewHolder<? extends HolderData>> holderClass;

        private HolderListener listener;

        private ItemViewHolderCallback<HolderData> lifeCycleListener;

        public ItemViewHolderFactory2<HolderData, HolderListener> build() {
            return new ItemViewHolderFactory2<HolderData, HolderListener>(viewProvider, holderClass, listener, lifeCycleListener).setType(type);
        }

        public int getType() {
            return type;
        }

        public Builder<HolderData, HolderListener> configure(int type, ViewCreator viewProvider, Class<? extends ItemViewHolder<? extends HolderData>> holderType) {
            this.type = type;
            this.viewProvider = viewProvider;
            this.holderClass = holderType;
            return this;
        }

        public Builder<HolderData, HolderListener> setListener(HolderListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder<HolderData, HolderListener> setLifeCycleListener(ItemViewHolderCallback<HolderData> lifeCycleListener) {
            this.lifeCycleListener = lifeCycleListener;
            return this;
        }
    }
}
