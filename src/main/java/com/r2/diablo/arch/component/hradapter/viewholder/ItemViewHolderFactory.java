/*
 * Creates RecyclerView item holders by view type. Each int view type is registered against a
 * ViewHolderCreator in a SparseArray. create looks up the creator for the requested type, builds
 * the holder and reports it to an optional created listener. A PositionToViewTypeConverter maps a
 * data position to the view type that create later receives; the default one maps every position
 * to 0, so with it only a creator registered under type 0 is ever used. The nested Builder
 * collects the same three pieces and passes them to the three-argument constructor.
 */
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.event.SimpleViewHolderLifeCycleListener;
import com.r2.diablo.arch.component.hradapter.viewholder.event.ViewHolderLifeCycleListener;

import java.util.List;

/**
 * create ItemViewHolder
 */
public class ItemViewHolderFactory<D> implements ItemViewHolder.Factory {

    /**
     * Maps each view type to its creator. The add methods and the Builder fill it, create only
     * reads it, and a second registration under the same type replaces the first.
     */
    private SparseArray<ViewHolderCreator<? extends ItemViewHolder<?>>> mViewHolderCreators;

    /**
     * Never null after the first two constructors or setViewTypeConverter, which fall back to
     * DefaultViewTypeConverter. The three-argument constructor stores whatever it is given.
     */
    private PositionToViewTypeConverter<D> mViewTypeConverter;


    private OnViewHolderCreatedListener mOnViewHolderCreatedListener;


    public ItemViewHolderFactory() {
        this(null);
    }

    /**
     * A null converter is replaced by the default single-type converter. The creator map starts
     * empty, so add must be called before create can succeed.
     */
    public ItemViewHolderFactory(PositionToViewTypeConverter<D> converter) {
        this.mViewTypeConverter = converter;
        if (this.mViewTypeConverter == null) {
            this.mViewTypeConverter = new DefaultViewTypeConverter<>();
        }
        this.mViewHolderCreators = new SparseArray<>();
    }

    /**
     * Takes all three values as given, without replacing a null converter or map. The Builder
     * always passes its own map, which is never null.
     */
    public ItemViewHolderFactory(SparseArray<ViewHolderCreator<? extends ItemViewHolder<?>>> viewHolderCreators,
                                 PositionToViewTypeConverter<D> viewTypeConverter,
                                 OnViewHolderCreatedListener viewHolderCreatedListener) {

        this.mViewHolderCreators = viewHolderCreators;
        this.mViewTypeConverter = viewTypeConverter;
        this.mOnViewHolderCreatedListener = viewHolderCreatedListener;
    }

    @Override
    public ItemViewHolder create(ViewGroup parent, int viewType) {
        // A missing type makes SparseArray.get return null rather than throw, so the null check
        // below decides between building and failing.
        ViewHolderCreator<? extends ItemViewHolder<?>> viewHolderCreator = this.mViewHolderCreators.get(viewType);
        if (viewHolderCreator != null) {
            ItemViewHolder itemViewHolder = viewHolderCreator.create(parent, viewType);
            if (this.mOnViewHolderCreatedListener != null) {
                this.mOnViewHolderCreatedListener.onCreated(viewType, itemViewHolder);
            }
            return itemViewHolder;
        } else {
            // Two failures are told apart here. An empty map means nothing was ever registered;
            // otherwise only this view type lacks a creator, and the message names it together
            // with the parent.
            if (this.mViewHolderCreators.size() == 0) {
                // 未添加任何的ViewHolderCreator
                throw new RuntimeException("item view holder factory is undefined!");
            }
            throw new RuntimeException("can not found the creator of view type: " + viewType + " of view parent: " + parent.toString());
        }
    }

    /**
     * Returns the live map, so creators put into it through this getter also affect later calls to
     * create.
     */
    public SparseArray<ViewHolderCreator<? extends ItemViewHolder<?>>> getViewHolderCreators() {
        return mViewHolderCreators;
    }

    public PositionToViewTypeConverter<D> getViewTypeConverter() {
        return mViewTypeConverter;
    }

    public ItemViewHolderFactory<D> setOnViewHolderCreatedListener(OnViewHolderCreatedListener listener) {
        this.mOnViewHolderCreatedListener = listener;
        return this;
    }

    public ItemViewHolderFactory<D> setViewTypeConverter(PositionToViewTypeConverter<D> converter) {
        this.mViewTypeConverter = converter;
        if (this.mViewTypeConverter == null) {
            this.mViewTypeConverter = new DefaultViewTypeConverter<>();
        }
        return this;
    }

    /**
     * These four overloads wrap the layout resource and holder class, plus an optional extra value
     * and lifecycle listener, in an ItemViewHolderCreator and register it through add(int,
     * ViewHolderCreator).
     */
    public ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> viewHolderClass) {
        return add(viewType, new ItemViewHolderCreator(layoutRes, viewHolderClass));
    }

    public <L> ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutRes,
                                               Class<? extends ItemViewHolder<?>> viewHolderClass,
                                               L l) {
        return add(viewType, new ItemViewHolderCreator(layoutRes, viewHolderClass, l));
    }

    public <L> ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutRes,
                                               Class<? extends ItemViewHolder<?>> viewHolderClass,
                                               L l, ViewHolderLifeCycleListener listener) {
        return add(viewType, new ItemViewHolderCreator(layoutRes, viewHolderClass, l, listener));
    }

    public ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutRes,
                                     Class<? extends ItemViewHolder<?>> viewHolderClass,
                                     SimpleViewHolderLifeCycleListener listener) {
        return add(viewType, new ItemViewHolderCreator(layoutRes, viewHolderClass, null, listener));
    }
    /**
     * add ViewHolderCreator
     *
     * @param viewType 视图类型: viewType
     * @param creator ItemViewHolder 创建器
     * @param <VH> ItemViewHolder
     * @return ItemViewHolderFactory
     */
    public <VH extends ItemViewHolder<?>> ItemViewHolderFactory<D> add(int viewType, ViewHolderCreator<VH> creator) {

        // SparseArray.put overwrites an existing entry for the same key, and returning this lets
        // registrations be chained.
        this.mViewHolderCreators.put(viewType, creator);
        return this;
    }

    public interface OnViewHolderCreatedListener {
        /**
         * onCreated ItemViewHolder
         * @param viewType: viewType
         * @param itemViewHolder: ItemViewHolder
         */
        void onCreated(int viewType, ItemViewHolder itemViewHolder);
    }

    /**
     * 默认ViewType转化器，不支持多布局
     */
    public static class DefaultViewTypeConverter<D> implements PositionToViewTypeConverter<D> {

        @Override
        public int convert(List<D> data, int pos) {
            // Every position maps to type 0, so all items share the creator registered under 0,
            // and create throws if there is none.
            return 0;
        }
    }

    public interface PositionToViewTypeConverter<T> {
        /**
         * Maps the item at the given position of the data list to a view type.
         *
         * @return viewType
         */
        int convert(List<T> data, int pos);
    }

    public static class Builder<D> {
        private SparseArray<ViewHolderCreator<? extends ItemViewHolder<?>>> viewHolderCreators;
        private PositionToViewTypeConverter<D> viewTypeConverter;
        private RecyclerViewAdapter.Builder adapterConfig;


        private OnViewHolderCreatedListener viewHolderCreatedListener;

        /**
         * Every Builder starts with DefaultViewTypeConverter and an empty creator map.
         */
        public Builder() {
            if (this.viewTypeConverter == null) {
                this.viewTypeConverter = new DefaultViewTypeConverter<>();
            }
            this.viewHolderCreators = new SparseArray<>();
        }

        public <HolderData, HolderListener> Builder<D> addCreator(int viewType, ItemViewHolderCreator.Builder<HolderData, HolderListener> creatorBuilder) {
            this.viewHolderCreators.put(viewType, creatorBuilder.build());
            return this;
        }

        public <HolderData, HolderListener> Builder<D> addCreatorBuilder(int viewType, ItemViewHolderCreator<HolderData, HolderListener> creator) {
            this.viewHolderCreators.put(viewType, creator);
            return this;
        }

        public <HolderData> Builder<D> addViewHolderCreator(int viewType, ViewHolderCreator<ItemViewHolder<HolderData>> creator) {
            this.viewHolderCreators.put(viewType, creator);
            return this;
        }

        public ItemViewHolderFactory<D> build() {
            // The Builder's map is handed over directly, so the factory and this Builder share it,
            // and later addCreator calls also change the built factory.
            return new ItemViewHolderFactory<>(this.viewHolderCreators, this.viewTypeConverter, this.viewHolderCreatedListener);
        }

        public Builder<D> setViewHolderCreatedListener(OnViewHolderCreatedListener listener) {
            this.viewHolderCreatedListener = listener;
            return this;
        }

        /**
         * Unlike the factory's own setter, this keeps a null converter and passes it to build as
         * is.
         */
        public Builder<D> setViewTypeConverter(PositionToViewTypeConverter<D> converter) {
            this.viewTypeConverter = converter;
            return this;
        }

    }
}
