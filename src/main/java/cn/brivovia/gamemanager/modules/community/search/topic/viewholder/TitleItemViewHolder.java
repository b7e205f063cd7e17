/*
 * Row holder for a plain string header: the constructor looks up the title view once, and each
 * bind writes the given string into it.
 */
package cn.brivovia.gamemanager.modules.community.search.topic.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.community.R;

public class TitleItemViewHolder extends ItemViewHolder<String> {

    public static final int ITEM_LAYOUT = R.layout.layout_simple_title_item;

    /**
     * Differs from TopicItemViewHolder's type 0, the other holder in this package.
     */
    public static final int ITEM_TYPE = 1;
    private TextView mTvTitle;

    public TitleItemViewHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) $(R.id.tv_title);
    }

    @Override
    public void onBindItemData(String s) {
        super.onBindItemData(s);
        mTvTitle.setText(s);
    }
}
