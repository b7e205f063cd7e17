package ui.list.callback;

/**
 * @ClassName ItemBindCallback
 * @Description ItemViewHolder数据绑定、组件事件绑定回调。
 */
public interface ItemBindCallback<D, L> {
    /**
     * 当ItemViewHolder数据绑定时回调
     * @param itemData 与IDataItem状态对应的当前数据
     */
    void onBindItemData(D itemData);

    /**
     * 当ItemViewHolder组件事件绑定时回调
     * @param itemData 与IDataItem状态对应的当前数据
     * @param itemViewEvent ItemView组件事件
     */
    void onBindItemEvent(D itemData, L itemViewEvent);
}
