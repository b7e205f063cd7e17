/*
 * BaseAdapter that shows a DataList with several row layouts and hands view creation and type
 * lookup to a MultiTypeViewHolderFactory. The constructor registers the adapter as an observer on
 * the DataList, and every change callback, whatever its range, becomes a full
 * notifyDataSetChanged. getView creates a holder only when no recycled view is given, stores it in
 * the view's tag, and binds the item at the position on every call.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory.ViewTypeResolver;

import observable.AdapterDataObserver;
import observable.DataList;

/**
 * 注意：基于{@link AdapterDataObserver}机制只用按照{@link BaseAdapter#notifyDataSetChanged()}规则使用
 */
public class MultiTypeAdapter<D> extends BaseAdapter implements AdapterDataObserver {

    private Context context;
    private LayoutInflater inflater;
    private DataList<D> dataSource;
    private MultiTypeViewHolderFactory<D> holderManager;
    /**
     * Taken from the factory's getResolver; maps a position in the data list to the view type
     * passed to createViewHolder.
     */
    private ViewTypeResolver<D> typeConverter;

    public MultiTypeAdapter(@NonNull Context context,
                            @NonNull DataList<D> data) {
        this(context, data, new MultiTypeViewHolderFactory<D>());
    }

    public MultiTypeAdapter(@NonNull Context context,
                            @NonNull DataList<D> data,
                            @NonNull MultiTypeViewHolderFactory<D> manager) {
        this.context = context;
        this.dataSource = data;
        // Registered before the remaining fields are set. From here on, DataList change callbacks
        // reach this adapter and lead to onChanged.
        dataSource.registerObserver(this);
        this.inflater = LayoutInflater.from(context);
        this.holderManager = manager;
        this.typeConverter = manager.getResolver();
    }

    public MultiTypeAdapter(@NonNull Context context,
                            @NonNull DataList<D> data,
                            @LayoutRes int resource,
                            @NonNull Class<? extends ItemViewHolder<D>> holder) {
        this(context, data, resource, holder, null);
    }

    /**
     * Single-layout form: after the two-argument setup, resource, holder class and listener are
     * registered on the factory under view type 0.
     */
    public <L> MultiTypeAdapter(@NonNull Context context,
                                @NonNull DataList<D> data,
                                @LayoutRes int resource,
                                @NonNull Class<? extends ItemViewHolder<D>> holder,
                                L listener) {
        this(context, data);
        this.holderManager.addTypeWithListener(0, resource, holder, listener);
    }

    /**
     * @return the context.
     */
    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public DataList<D> getDataSource() {
        return dataSource;
    }

    public void bindViewHolder(ItemViewHolder<D> holder, int position) {
        holder.bindItem(getDataSource(), position);
    }

    public ItemViewHolder<D> createViewHolder(ViewGroup parent, int viewType) {
        return holderManager.create(parent, viewType);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes when items are inserted or removed before it;
        // hasStableIds keeps BaseAdapter's default of false.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter expects values from 0 to getViewTypeCount() - 1, so the resolver must stay
        // in that range.
        return typeConverter.convert(dataSource, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds its holder in the tag, and ListView passes only
        // views of the matching type, so rebinding is enough.
        if (convertView == null) {
            ItemViewHolder holder = createViewHolder(parent, getItemViewType(position));
            convertView = holder.itemView;
            convertView.setTag(holder);
        }
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        // Binding runs for new and recycled views alike, so each holder shows the item at its
        // current position.
        bindViewHolder(holder, position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per registered factory. List views read this when the adapter is attached,
        // so it should be complete before then.
        return holderManager.getFactories().size();
    }

    @Override
    public void onChanged() {
        // Every change ends here; BaseAdapter offers only whole-list notification.
        notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        // The range and the payload are ignored; the whole list is refreshed.
        onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }

}
