/*
 * Shows the title text of a TopicIndex in a section header row; a null item leaves the previously
 * bound title in place, and the holder sets no click handling.
 */
package cn.brivovia.gamemanager.modules.community.topic.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.topic.model.pojo.TopicIndex;

public class TopicIndexTitleViewHolder extends ItemViewHolder<TopicIndex> {

    public static final int ITEM_LAYOUT = R.layout.layout_topic_title;
    public static final int ITEM_TYPE = 0;
    private TextView mTvTitle;

    public TopicIndexTitleViewHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) $(R.id.tv_panel_title);
    }

    @Override
    public void onBindItemData(TopicIndex item) {
        super.onBindItemData(item);
        if (item != null) {
            mTvTitle.setText(item.title);
        }
    }
}
