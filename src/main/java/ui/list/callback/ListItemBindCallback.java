package ui.list.callback;

import observable.DataList;

/**
 * @ClassName ListItemBindCallback
 * @Description ItemViewHolder数据绑定、组件事件绑定。
 */
public interface ListItemBindCallback<D, L> {
    /**
     * @param dataList    当前数据集合，主要用于在数据绑定、事件处理的时候获取前、后相邻的ItemViewHolder的数据
     * @param itemPosition 当前要绑定的ItemViewHolder的索引
     * @param itemData    与IDataItem对应的当前数据
     */
    void onBindListItemData(DataList dataList, int itemPosition, D itemData);

    /**
     * @param dataList    当前数据集合，主要用于在数据绑定、事件处理的时候获取前、后相邻的ItemViewHolder的数据
     * @param itemPosition 当前要绑定的ItemViewHolder的索引
     * @param itemData    与IDataItem对应的当前数据
     * @param itemViewEvent ItemView组件事件
     */
    void onBindListItemEvent(DataList dataList, int itemPosition, D itemData, L itemViewEvent);
}
