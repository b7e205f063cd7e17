/*
 * Binds a topic card showing an icon, name, description, join count and view count, and opens the
 * topic detail when tapped. setData stores the topic and registers this holder as the item view's
 * click listener. onClick and the delayed exposure log both read mTopic, so setData must run
 * before either. Both logs carry the topic id, the board id as forum_id, and a 1-based column
 * position.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import format.NumberFormatter;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;

import app.util.BundleBuilder2;

public class ContentTopicFlowItemViewHolder extends BizLogItemViewHolder<Topic> implements View.OnClickListener {

    public static final int ITEM_VH_TYPE = 1;

    public static final int ITEM_LAYOUT = R.layout.layout_content_topic_flow_item;

    private ImageLoadView mIcon;

    private TextView mName;

    private TextView mDesc;

    private TextView mJoinNum;

    private TextView mViewNum;

    /**
     * Last bound topic, read by onClick and onVisibleToUserDelay without a null check.
     */
    private Topic mTopic;


    public ContentTopicFlowItemViewHolder(View itemView) {
        super(itemView);
        // Views are looked up once here and reused on every bind.
        init();
    }

    private void init() {
        mIcon = $(R.id.iv_icon);
        mName = $(R.id.tv_name);
        mDesc = $(R.id.tv_desc);
        mJoinNum = $(R.id.tv_join_num);
        mViewNum = $(R.id.tv_view_num);
    }

    @Override
    public void onClick(View v) {
        // The detail page opens with from = "board" and the topic id before the click is logged.
        PageRouterMapping.TOPIC_DETAIL.jumpTo(new BundleBuilder2()
                .putString("from", "board")
                .putLong("topic_id", mTopic.topicId)
                .build());

        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("column_name", "topic_click")
                .setArgs("column_name", "ht")
                .setArgs("topic_id", mTopic.topicId)
                .setArgs("forum_id", mTopic.boardId)
                .setArgs("column_position", getItemPosition() + 1)
                .commit();
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();

        // Logged from the delayed visibility callback; the position is the adapter position + 1,
        // so the first item logs 1.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("column_name", "topic_show")
                        .setArgs("column_name", "ht")
                        .setArgs("topic_id", mTopic.topicId)
                        .setArgs("forum_id", mTopic.boardId)
                        .setArgs("column_position", getItemPosition() + 1)
                .commit();
    }


    @Override
    public void setData(Topic data) {
        super.setData(data);

        mTopic = data;

        // The icon is loaded with the default image options and a corner radius of 12.
        ImageUtils.loadImageIntoViewWithOptions(mIcon, data.logoUrl, ImageUtils.getDefaultOptions()
                .setCornerRadius(12));
        mName.setText(data.topicName);
        mDesc.setText(data.topicDesc);

        // The join count row is hidden for a count of 0 or below, so a recycled card does not keep
        // an earlier topic's count; the view count is always shown, even at 0.
        if (data.topicContentCount > 0) {
            mJoinNum.setVisibility(View.VISIBLE);
            mJoinNum.setText(getContext().getString(R.string.board_join_num,
                    NumberFormatter.format(data.topicContentCount)));
        } else {
            mJoinNum.setVisibility(View.GONE);
        }

        mViewNum.setText(getContext().getString(R.string.board_view_num,
                NumberFormatter.format(data.topicViewCount)));

        // Set on each bind, so this holder handles no taps before its first setData.
        itemView.setOnClickListener(this);

    }


}
