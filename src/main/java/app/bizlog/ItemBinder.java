package app.bizlog;

/**
 * 该接口代表着可以 item 可以实现绑定和解除绑定功能
 */
public interface ItemBinder<VH, D> {
    /**
     * 数据的绑定
     *
     * @param viewHolder 未绑定数据的 item
     * @param data       数据
     */
    void bindItem(VH viewHolder, D data);

    /**
     * 解除绑定
     *
     * @param viewHolder 已经绑定数据的 item
     * @param data       数据
     */
    void unbindItem(VH viewHolder, D data);
}
