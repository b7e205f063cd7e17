/*
 * Callback contract for a list item: binding data to its view holder, click, long-click and
 * child-click with a position, and removal of the data.
 */
package itemlistener;

import cn.gardero.hradapter.viewholder.ItemViewHolder;

public interface ItemListener<VH extends ItemViewHolder, D> {
    void onBind(VH viewHolder, D data);

    void onClick(VH viewHolder, D data, int position);

    void onLongClick(VH viewHolder, D data, int position);

    void onChildClick(VH viewHolder, D data, int position);

    void onRemove(D data);
}
