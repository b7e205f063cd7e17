/*
 * Binds one Topic into a search row showing its logo, name, description, a participation and view
 * count line, and a check box. The constructor looks up the child views once and makes the holder
 * the click handler of the whole row. Both onClick and onBindItemData fetch the listener from
 * getListener() at call time and cast it to OnTopicItemClickListener. That one listener supplies
 * both the click callback and the checked state, so the check box display depends on it.
 */
package cn.brivovia.gamemanager.modules.community.search.topic.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.imageloader.NGImageView;

import app.TextFormatter;

import ui2.DensityUtils;

public class TopicItemViewHolder extends ItemViewHolder<Topic> implements View.OnClickListener {

    public static final int ITEM_LAYOUT = R.layout.layout_simple_topic_item;

    public static final int ITEM_TYPE = 0;

    private NGImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvDesc;
    private TextView mTvCount;
    private ImageView mSelectFlag;


    public TopicItemViewHolder(View itemView) {
        super(itemView);
        mIvIcon = (NGImageView) $(R.id.iv_icon);
        mTvName = (TextView) $(R.id.tv_name);
        mTvDesc = (TextView) $(R.id.tv_desc);
        mTvCount = (TextView) $(R.id.tv_count);
        mSelectFlag = (ImageView) $(R.id.check_box);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read at click time rather than cached, so the click reports the current listener, the
        // current bound topic and the current adapter position.
        OnTopicItemClickListener onClickListener = (OnTopicItemClickListener) getListener();
        if (onClickListener != null) {
            onClickListener.onItemClick(v, getData(), getAdapterPosition());
        }
    }

    @Override
    public void onBindItemData(Topic topic) {
        super.onBindItemData(topic);
        // A null topic changes no view, so the row keeps whatever the previous bind set.
        if (topic == null) {
            return;
        }
        mTvName.setText(topic.topicName);
        mIvIcon.setImageURL(topic.logoUrl, ImageUtils.getDefaultOptions()
                .setCornerRadius(DensityUtils.dpToPx(getContext(), 4f)));
        mTvDesc.setText(topic.topicDesc);

        // Each part appears only when its count is positive, and two spaces separate them only
        // when both appear; counts 0 and 12 give just the view part, and both zero give empty
        // text.
        StringBuilder builder = new StringBuilder();
        if (topic.topicContentCount > 0) {
            builder.append(TextFormatter.formatCountWan(topic.topicContentCount));
            builder.append("人参与");
        }
        if (topic.topicViewCount > 0) {
            if (builder.length() > 0) {
                builder.append("  ");
            }
            builder.append(TextFormatter.formatCountWan(topic.topicViewCount));
            builder.append("次浏览");
        }
        mTvCount.setText(builder);
        OnTopicItemClickListener onClickListener = (OnTopicItemClickListener) getListener();
        // Without a listener the box image is not touched, so it keeps the state from an earlier
        // bind.
        if (onClickListener != null) {
            boolean isChecked = onClickListener.isTopicChecked(topic);
            mSelectFlag.setImageResource(isChecked ? R.drawable.ic_ng_checkbox_checked : R.drawable.ic_ng_checkbox_uncheck);
        }
    }

    public interface OnTopicItemClickListener {
        void onItemClick(View v, Topic topic, int position);

        boolean isTopicChecked(Topic topic);
    }
}
