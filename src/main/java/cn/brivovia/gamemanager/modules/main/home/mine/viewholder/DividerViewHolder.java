/*
 * Binds no data: a divider row whose look comes only from its layout, exposed as ITEM_LAYOUT for
 * whoever creates the holder.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.DividerLinePandelData;

public class DividerViewHolder extends ItemViewHolder<DividerLinePandelData> {
    public static final int ITEM_LAYOUT = R.layout.layout_divider_line_item;
    public DividerViewHolder(View itemView) {
        super(itemView);
    }
}
