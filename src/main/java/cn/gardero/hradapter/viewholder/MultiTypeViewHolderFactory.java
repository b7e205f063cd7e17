/*
 * Routes view holder creation by view type. A SparseArray maps each type to a ViewHolderFactory,
 * and create looks up the requested type, delegates to that factory and reports the result to an
 * optional created listener. A ViewTypeResolver is kept alongside it to map a list position to a
 * type. With the default resolver every position is type 0, so only the factory registered under 0
 * is used. Types are registered through the addType variants, which wrap an
 * ItemViewHolderFactory2, directly through addFactory, or by collecting them in the nested builder
 * and passing them in at construction.
 */
package cn.gardero.hradapter.viewholder;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import app.view.ViewHolderFactory;

import ui.list.callback.ItemViewHolderCallback;
import ui.list.callback.ItemViewHolderListenerAdapter;

import cn.gardero.hradapter.RecyclerViewAdapter;

import java.util.List;

/**
 * 多类型item工厂
 */

public class MultiTypeViewHolderFactory<D> implements ItemViewHolder.ViewHolderCreator2 {

    /**
     * ViewHolder 类型解析器
     */
    private ViewTypeResolver<D> resolver;

    /**
     * 多类型item视图管理器
     */
    private SparseArray<ViewHolderFactory<? extends ItemViewHolder<?>>> factories;

    /**
     * ViewHolder 创建后，返回ViewHolder
     */
    private ViewHolderCreatedListener createdListener;

    /**
     * Starts with an empty factory map and the default resolver.
     */
    public MultiTypeViewHolderFactory() {
        this(null);
    }

    public MultiTypeViewHolderFactory(ViewTypeResolver<D> resolver) {
        this.resolver = resolver;
        // A null resolver falls back to DefaultViewTypeResolver, so getResolver returns a resolver
        // for instances built this way.
        if (this.resolver == null) {
            this.resolver = new DefaultViewTypeResolver<>();
        }
        this.factories = new SparseArray<>();
    }

    public MultiTypeViewHolderFactory(SparseArray<ViewHolderFactory<? extends ItemViewHolder<?>>> factories, ViewTypeResolver<D> resolver, ViewHolderCreatedListener createdListener) {
        // Stores the given map and resolver as they are. The map is shared, not copied, so later
        // addFactory calls affect every holder of it, and no default resolver is put in.
        this.factories = factories;
        this.resolver = resolver;
        this.createdListener = createdListener;
    }

    public MultiTypeViewHolderFactory<D> setResolver(ViewTypeResolver<D> resolver) {
        this.resolver = resolver;
        // Null restores the default resolver rather than clearing it.
        if (resolver == null) {
            this.resolver = new DefaultViewTypeResolver<>();
        }
        return this;
    }

    public MultiTypeViewHolderFactory<D> setCreatedListener(ViewHolderCreatedListener createdListener) {
        this.createdListener = createdListener;
        return this;
    }

    /**
     * 多类型添加
     *
     * @param viewType      列表项类型
     * @param layoutRes     列表对应布局
     * @param holderClass   创建ViewHolder实例的Class类型
     */
    public MultiTypeViewHolderFactory<D> addType(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass) {
        // The factory created here has neither a listener nor a lifecycle callback.
        return addFactory(viewType, new ItemViewHolderFactory2<>(
                layoutRes,
                holderClass
        ));
    }

    /**
     * 多类型添加
     *
     * @param viewType          列表项类型
     * @param layoutRes         列表对应布局
     * @param holderClass       创建ViewHolder实例的Class类型
     * @param lifeCycleListener ViewHolder 生命周期回调
     */
    public MultiTypeViewHolderFactory<D> addTypeWithLifeCycle(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass, ItemViewHolderListenerAdapter lifeCycleListener) {
        return addFactory(
                viewType,
                new ItemViewHolderFactory2<>(
                        layoutRes,
                        holderClass,
                        null,
                        lifeCycleListener));
    }

    /**
     * 多类型添加
     *
     * @param viewType          列表项类型
     * @param layoutRes         列表对应布局
     * @param holderClass       创建ViewHolder实例的Class类型
     * @param listener          view 监听类
     */
    public <L> MultiTypeViewHolderFactory<D> addTypeWithListener(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass, L listener) {
        return addFactory(
                viewType,
                new ItemViewHolderFactory2<>(
                        layoutRes,
                        holderClass,
                        listener));
    }

    /**
     * 多类型添加
     *
     * @param viewType          列表项类型
     * @param layoutRes         列表对应布局
     * @param holderClass       创建ViewHolder实例的Class类型
     * @param listener          view 监听类
     * @param lifeCycleListener ViewHolder 生命周期回调
     */
    public <L> MultiTypeViewHolderFactory<D> addTypeWithListenerAndLifeCycle(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass, L listener, ItemViewHolderCallback lifeCycleListener) {
        return addFactory(
                viewType,
                new ItemViewHolderFactory2<>(
                        layoutRes,
                        holderClass,
                        listener,
                        lifeCycleListener));
    }

    /**
     * 多类型添加
     *
     * @param viewType      列表项类型
     * @param factory       列表项目View Holder工厂对象
     */
    public <VH extends ItemViewHolder<?>> MultiTypeViewHolderFactory<D> addFactory(int viewType, ViewHolderFactory<VH> factory) {
        // Registering a type that already has a factory replaces the old one.
        this.factories.put(viewType, factory);
        return this;
    }

    @Override
    public ItemViewHolder create(ViewGroup parent, int viewType) {
        ViewHolderFactory<? extends ItemViewHolder<?>> factory = this.factories.get(viewType);
        // An unknown type throws. An empty map gives its own message, so a missing setup and an
        // unregistered type produce different errors.
        if (factory != null) {
            ItemViewHolder itemViewHolder = factory.create(parent, viewType);
            if (createdListener != null) {
                // For an ItemViewHolderFactory2 this runs after its listener, lifecycle callback
                // and onCreated have been applied, so the created listener may still change them.
                this.createdListener.onViewHolderCreated(viewType, itemViewHolder);
            }
            return itemViewHolder;
        } else {
            if (this.factories.size() == 0) {
                throw new RuntimeException("item view holder factory is undefined!");
            }
            throw new RuntimeException(
                    "can not found the creator of view type: " + viewType + " of view parent: " + parent.toString());
        }
    }

    public SparseArray<ViewHolderFactory<? extends ItemViewHolder<?>>> getFactories() {
        // Returns the live map, not a copy, so entries put into it take effect on the next create.
        return factories;
    }

    public ViewTypeResolver<D> getResolver() {
        return resolver;
    }

    public interface ViewTypeResolver<T> {
        /**
         * Maps the element at position to a key of the factories map.
         */
        int convert(List<T> list, int position);
    }

    /**
     * ViewHolder 创建之后的回调
     */
    public interface ViewHolderCreatedListener {
        /**
         * ViewHolder 创建成功后调用此方法
         *
         * @param viewType   ViewHolder的viewType
         * @param viewHolder 创建的ViewHolder
         */
        void onViewHolderCreated(int viewType, ItemViewHolder viewHolder);
    }

    /**
     * ViewHolder 创建之后的回调（持有泛型数据的 ViewHolder）
     */
    public interface ViewHolderCreateListener {
        void onViewHolderCreated(int viewType, ItemViewHolder<Object> viewHolder);
    }

    /**
     * Same as setCreatedListener, for a listener typed on ItemViewHolder&lt;Object&gt;.
     */
    @SuppressWarnings("unchecked")
    public MultiTypeViewHolderFactory<D> setViewHolderCreateListener(final ViewHolderCreateListener listener) {
        // Wraps the listener in an adapter that casts the holder to ItemViewHolder<Object>, and
        // null clears the created listener. It replaces any listener set through
        // setCreatedListener, because both use the same field.
        return setCreatedListener(listener == null ? null : new ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int viewType, ItemViewHolder viewHolder) {
                listener.onViewHolderCreated(viewType, (ItemViewHolder<Object>) viewHolder);
            }
        });
    }

    public static class DefaultViewTypeResolver<D> implements ViewTypeResolver<D> {

        @Override
        public int convert(List<D> list, int position) {
            // Every position maps to type 0.
            return 0;
        }
    }


    public static class MultiTypeViewHolderFactoryBuilder<D> {

        /**
         * view holder类型解析器
         */
        private ViewTypeResolver<D> resolver;

        /**
         * view holder视图工程列表
         */
        private SparseArray<ViewHolderFactory<? extends ItemViewHolder<?>>> factories;

        /**
         * ViewHolder创建之后的回调
         */
        private ViewHolderCreatedListener createdListener;

        private RecyclerViewAdapter.Builder adapter;

        public MultiTypeViewHolderFactoryBuilder() {
            // The resolver always starts as the default here, and the factory map starts empty.
            if (this.resolver == null) {
                this.resolver = new DefaultViewTypeResolver<>();
            }
            this.factories = new SparseArray<>();
        }

        public MultiTypeViewHolderFactoryBuilder<D> setResolver(ViewTypeResolver<D> resolver) {
            // Unlike the factory's setResolver, null is stored as is and passed on by build.
            this.resolver = resolver;
            return this;
        }

        public MultiTypeViewHolderFactoryBuilder<D> setCreatedListener(ViewHolderCreatedListener createdListener) {
            this.createdListener = createdListener;
            return this;
        }

        /**
         * 多类型添加
         *
         * @param viewType      列表项类型
         * @param factory       ViewHolder工厂
         */
        public <HolderData> MultiTypeViewHolderFactoryBuilder<D> addFactory(int viewType, ViewHolderFactory<ItemViewHolder<HolderData>> factory) {
            factories.put(viewType, factory);
            return this;
        }

        /**
         * 多类型添加
         *
         * @param viewType      列表项类型
         * @param builder       列表项目View Holder 工厂构建器
         */
        public <HolderData, HolderListener> MultiTypeViewHolderFactoryBuilder<D> addBuilder(int viewType, ItemViewHolderFactory2.ItemViewHolderFactoryBuilder<HolderData, HolderListener> builder) {
            // The factory is built immediately, so later changes to the builder don't reach it.
            // The key is the viewType argument, not the builder's own viewType.
            factories.put(viewType, builder.build());
            return this;
        }

        /**
         * 多类型添加
         *
         * @param viewType  列表项类型
         * @param factory   列表项目View Holder工厂对象
         */
        public <HolderData, HolderListener> MultiTypeViewHolderFactoryBuilder<D> addHolderFactory(int viewType, ItemViewHolderFactory2<HolderData, HolderListener> factory) {
            factories.put(viewType, factory);
            return this;
        }

        public MultiTypeViewHolderFactory<D> build() {
            // The builder's map goes in without copying, so factories added to the builder after
            // build also reach the built factory.
            return new MultiTypeViewHolderFactory<>(
                    factories,
                    resolver,
                    createdListener
            );
        }

    }
}
