/*
 * Holds a hot-topic list item containing both a single-picture and a multi-picture row view, and
 * shows exactly one of them per bind, chosen by the bound content. onBindItemData hides one view,
 * shows the other and passes the TopicIndex to it, while onVisibleToUserDelay logs an exposure
 * event for the bound topic.
 */
package cn.brivovia.gamemanager.modules.community.topic.viewholder;

import android.view.View;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.topic.model.pojo.TopicIndex;
import cn.brivovia.gamemanager.modules.community.topic.view.TopicIndexHotItemWithMultiPicView;
import cn.brivovia.gamemanager.modules.community.topic.view.TopicIndexHotItemWithSinglePicView;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;

import column.ColumnNames;

/**
 * 话题 - 热点
 *
 */
public class TopicIndexHotItemViewHolder extends BizLogItemViewHolder<TopicIndex> {

    public static final int ITEM_TYPE = 3;
    public static final int ITEM_LAYOUT = R.layout.layout_topic_hot_index_item;

    private TopicIndexHotItemWithSinglePicView topicIndexHotItemWithSinglePicView;
    private TopicIndexHotItemWithMultiPicView topicIndexHotItemWithMultiPicView;

    public TopicIndexHotItemViewHolder(View itemView) {
        super(itemView);
        topicIndexHotItemWithSinglePicView = (TopicIndexHotItemWithSinglePicView) $(R.id.single_pic_view_item);
        topicIndexHotItemWithMultiPicView = (TopicIndexHotItemWithMultiPicView) $(R.id.multi_pic_view_item);
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // The exposure is only logged when the bound item has a topic; the event carries the
        // column name derived from the item type, the topic id and the item's position.
        if (getData().topic != null) {
            BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs("btn_name", "topic_show")
                    .setArgs("column_name", ColumnNames.getColumnName(getData().type))
                    .setArgs("topic_id", Long.valueOf(getData().topic.topicId))
                    .setArgs("recid", "recid")
                    .setArgs("column_position", Integer.valueOf(getData().index))
                    .setArgs("k1", "sy_ht")
                    .commit();
        }
    }

    @Override
    public void onBindItemData(TopicIndex topicIndex) {
        super.onBindItemData(topicIndex);
        // posts with at least three images use the multi-picture layout
        if (topicIndex != null && topicIndex.topicHotContent != null &&
                topicIndex.topicHotContent.isPostContent() &&
                topicIndex.topicHotContent.post != null &&
                topicIndex.topicHotContent.post.imageList != null &&
                topicIndex.topicHotContent.post.imageList.size() >= 3) {
            topicIndexHotItemWithSinglePicView.setVisibility(View.GONE);
            topicIndexHotItemWithMultiPicView.setVisibility(View.VISIBLE);
            topicIndexHotItemWithMultiPicView.setData(topicIndex);
        } else {
            // Everything else, including a null item, a short video, or a post without an image
            // list or with fewer than three images, goes to the single-picture view; a null item
            // makes that view's setData return without changes.
            topicIndexHotItemWithSinglePicView.setVisibility(View.VISIBLE);
            topicIndexHotItemWithMultiPicView.setVisibility(View.GONE);
            topicIndexHotItemWithSinglePicView.setData(topicIndex);
        }
    }
}
