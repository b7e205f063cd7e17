/*
 * A holder for an IndexContentLite row that binds nothing: it only supplies the layout in
 * ITEM_LAYOUT and adds no data or event handling.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder;

import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.IndexContentLite;

public class EmptyViewHolder extends ItemViewHolder<IndexContentLite> {

    public static final int ITEM_LAYOUT = R.layout.layout_index_empty;

    public EmptyViewHolder(final View itemView) {
        super(itemView);
    }
}
