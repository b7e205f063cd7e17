package cn.gardero.hradapter.viewholder;

import androidx.annotation.LayoutRes;

import app.view.ViewHolderFactory;

import ui.list.callback.ItemViewHolderListenerAdapter;

/**
 * The multi-type holder factory under its short names: a/b/c/e register a view type, h sets the
 * created listener, i and setViewTypeConverter the view type converter, g reads it.
 */
public class b_2<D> extends MultiTypeViewHolderFactory<D> {

    /**
     * Maps the item at a position to a view type.
     */
    public interface d_2<T> extends ViewTypeResolver<T> {
    }

    /**
     * Called with each holder right after it is created.
     */
    public interface c_2 extends ViewHolderCreatedListener {
        void a(int viewType, ItemViewHolder holder);

        @Override
        default void onViewHolderCreated(int viewType, ItemViewHolder viewHolder) {
            a(viewType, viewHolder);
        }
    }

    public b_2() {
        super();
    }

    public b_2(d_2<D> converter) {
        super(converter);
    }

    public b_2<D> a(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass) {
        addType(viewType, layoutRes, holderClass);
        return this;
    }

    public b_2<D> b(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass,
                    ItemViewHolderListenerAdapter lifeCycleListener) {
        addTypeWithLifeCycle(viewType, layoutRes, holderClass, lifeCycleListener);
        return this;
    }

    public <L> b_2<D> c(int viewType, @LayoutRes int layoutRes, Class<? extends ItemViewHolder<?>> holderClass, L listener) {
        addTypeWithListener(viewType, layoutRes, holderClass, listener);
        return this;
    }

    public <VH extends ItemViewHolder<?>> b_2<D> e(int viewType, ViewHolderFactory<VH> factory) {
        addFactory(viewType, factory);
        return this;
    }

    /**
     * The converter in use; a d_2 set here, or one wrapping the resolver set otherwise.
     */
    public d_2<D> g() {
        final ViewTypeResolver<D> resolver = getResolver();
        if (resolver == null || resolver instanceof d_2) {
            return (d_2<D>) resolver;
        }
        return resolver::convert;
    }

    public b_2<D> h(c_2 listener) {
        setCreatedListener(listener);
        return this;
    }

    public b_2<D> i(d_2<D> converter) {
        return setViewTypeConverter(converter);
    }

    public b_2<D> setViewTypeConverter(d_2<D> converter) {
        setResolver(converter);
        return this;
    }
}
