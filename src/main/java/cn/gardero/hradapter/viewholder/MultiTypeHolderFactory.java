package cn.gardero.hradapter.viewholder;

import androidx.annotation.LayoutRes;

import app.view.ViewHolderFactory;

import ui.list.callback.ItemViewHolderListenerAdapter;

/**
 * The multi-type holder factory with chaining setters: the with* methods register a view type,
 * set the created listener or the view type converter; getViewTypeConverter reads the converter.
 */
public class MultiTypeHolderFactory<D> extends MultiTypeViewHolderFactory<D> {

    /**
     * Maps the item at a position to a view type.
     */
    public interface ViewTypeConverter<T> extends ViewTypeResolver<T> {
    }

    /**
     * Called with each holder right after it is created.
     */
    public interface HolderCreatedListener extends ViewHolderCreatedListener {
        void onHolderCreated(int viewType, ItemViewHolder holder);

        @Override
        default void onViewHolderCreated(int viewType, ItemViewHolder viewHolder) {
            onHolderCreated(viewType, viewHolder);
        }
    }

    public MultiTypeHolderFactory() {
        super();
    }

    public MultiTypeHolderFactory(ViewTypeConverter<D> converter) {
        super(converter);
    }

    public MultiTypeHolderFactory<D> withType(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass) {
        addType(viewType, layoutRes, holderClass);
        return this;
    }

    public MultiTypeHolderFactory<D> withTypeAndLifeCycle(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass,
                    ItemViewHolderListenerAdapter lifeCycleListener) {
        addTypeWithLifeCycle(viewType, layoutRes, holderClass, lifeCycleListener);
        return this;
    }

    public <L> MultiTypeHolderFactory<D> withTypeAndListener(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass, L listener) {
        addTypeWithListener(viewType, layoutRes, holderClass, listener);
        return this;
    }

    public <VH extends ItemViewHolder<?>> MultiTypeHolderFactory<D> withFactory(int viewType, ViewHolderFactory<VH> factory) {
        addFactory(viewType, factory);
        return this;
    }

    /**
     * The converter in use; a ViewTypeConverter set here, or one wrapping the resolver set otherwise.
     */
    public ViewTypeConverter<D> getViewTypeConverter() {
        final ViewTypeResolver<D> resolver = getResolver();
        if (resolver == null || resolver instanceof ViewTypeConverter) {
            return (ViewTypeConverter<D>) resolver;
        }
        return resolver::convert;
    }

    public MultiTypeHolderFactory<D> withCreatedListener(HolderCreatedListener listener) {
        setCreatedListener(listener);
        return this;
    }

    public MultiTypeHolderFactory<D> setViewTypeConverter(ViewTypeConverter<D> converter) {
        setResolver(converter);
        return this;
    }
}
