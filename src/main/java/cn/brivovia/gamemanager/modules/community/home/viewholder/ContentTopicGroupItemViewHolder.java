/*
 * Binds one recommended topic into a tinted card and logs when the card is seen or tapped.
 * onBindItemData fills the card from the Topic. It sets a background tint from the index, an
 * optional label image, the logo, an icon-prefixed title, an optional description and an optional
 * view count. Each optional view is shown or hidden on every bind, so a recycled holder keeps
 * nothing from its previous topic. The index field is set by ContentTopicGroupViewHolder and
 * drives both the tint and the 1-based position sent with the "show" and "click" logs.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.FileSizeUtil;

import com.r2.diablo.atlog.BizLogBuilder;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import format.NumberFormatter;

public class ContentTopicGroupItemViewHolder extends BizLogItemViewHolder<Topic> implements View.OnClickListener {

    /**
     * ContentTopicGroupViewHolder registers this layout for view type 0 in its nested list.
     */
    public static final int ITEM_LAYOUT = R.layout.forum_content_recommend_topics_item;
    private CardView mCvContainer;
    private TextView mTextTopicTitle;
    private TextView mTvTopicSubtitle;
    private TextView mTvCount;
    private ImageLoadView mIlvLabel;
    private ImageLoadView mIlvIcon;

    /**
     * Only the card container gets a click listener, so onClick compares against it alone.
     */
    public ContentTopicGroupItemViewHolder(View itemView) {
        super(itemView);
        mCvContainer = (CardView) $(R.id.cv_container);
        mCvContainer.setOnClickListener(this);
        mTextTopicTitle = (TextView) $(R.id.tv_title);
        mTvTopicSubtitle = (TextView) $(R.id.tv_sub_title);
        mTvCount = (TextView) $(R.id.tv_count);
        mIlvLabel = (ImageLoadView) $(R.id.iv_topic_label);
        mIlvIcon = (ImageLoadView) $(R.id.iv_image);
    }

    /**
     * Returns the formatted count plus the "浏览" suffix only for a positive view count. A null
     * topic or a count of 0 or below gives "", and setTopicViewCount then hides the view.
     */
    private String getCountStr(Topic topic) {
        if (topic != null) {
            if (topic.topicViewCount > 0) {
                return NumberFormatter.formatCount(topic.topicViewCount) + "浏览";
            }
        }
        return "";
    }


    /**
     * Logs position as index + 1, so the first topic (index 0) reports position 1, the same as the
     * exposure log. It then opens the topic detail page with the topic id.
     */
    private void onTopicItemClick(Topic item) {
        if (item != null) {
            BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "topic_click").setArgs("topic_id", item.topicId)
                    .setArgs("forum_id", item.boardId)
                    .setArgs("position", item.index + 1)
                    .setArgs("column_name", "ht")
                    .commit();
            PageRouterMapping.TOPIC_DETAIL.jumpTo(new BundleBuilder2().putLong("topic_id", item.topicId).create());
        }
    }

    /**
     * Puts a 13dp square icon and a space before the topic name. The returned string is always "",
     * and a null topic leaves the text view untouched.
     */
    private String setTopicTite(Topic topic, TextView textView) {
        int iconWidth = DensityUtils.dp2px(getContext(), 13.0f);
        if (topic != null) {
            RichTextBuilder richTextBuilder = new RichTextBuilder(getContext());
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ng_topic_icon_black);
            // A drawable with no positive bounds draws nothing, so a non-positive width drops the
            // icon and keeps just the text.
            if (iconWidth > 0) {
                drawable.setBounds(0, 0, iconWidth, iconWidth);
                richTextBuilder.appendDrawableAligned(drawable, 1);
            }
            richTextBuilder.append(" " + topic.topicName);

            textView.setText(richTextBuilder.build());
        }
        return "";
    }

    private void setTopicViewCount(Topic topic, TextView textView) {
        if (topic != null && textView != null) {
            String countStr = getCountStr(topic);
            if (!TextUtils.isEmpty(countStr)) {
                textView.setText(countStr);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The description appears only when topicDesc is non-empty; otherwise the view is GONE and the
     * layout collapses.
     */
    private void setTopicViewSubtitle(Topic topic, TextView textView) {
        if (topic != null && textView != null) {
            String topicDesc = topic.topicDesc;
            if (!TextUtils.isEmpty(topicDesc)) {
                textView.setText(topicDesc);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCvContainer) {
            onTopicItemClick(getData());
        }
    }

    /**
     * Fires every time the card becomes visible, with the same topic, board and 1-based position
     * that the click log uses.
     */
    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        Topic data = getData();
        if (data != null) {
            BizLogBuilder.make("show").eventOfItemExpro().setArgs("btn_name", "topic_show").setArgs("topic_id", data.topicId)
                    .setArgs("forum_id", data.boardId)
                    .setArgs("position", data.index + 1)
                    .setArgs("column_name", "ht")
                    .commit();
        }
    }

    @Override
    public void onBindItemData(Topic data) {
        super.onBindItemData(data);
        // Even indices get an orange tint and odd ones a blue tint, both with alpha 0x1A (about
        // 10% opacity). With indices 0, 1, 2 the cards go orange, blue, orange.
        mCvContainer.setCardBackgroundColor(data.index % 2 == 0 ? 0x1AF96432 : 0x1A0D6CF2);
        // The label image appears only when its URL is non-empty. Hiding it otherwise stops a
        // recycled card from keeping the previous topic's label.
        if (!FileSizeUtil.isEmpty(data.topicTipsWordUrl)) {
            mIlvLabel.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(mIlvLabel, data.topicTipsWordUrl);
        } else {
            mIlvLabel.setVisibility(View.GONE);
        }
        ImageUtils.loadImage(mIlvIcon, data.logoUrl);
        setTopicTite(data, mTextTopicTitle);
        setTopicViewSubtitle(data, mTvTopicSubtitle);
        setTopicViewCount(data, mTvCount);
    }

    public interface OnTopicItemClickListener {
        void onItemClick(Topic topic, int position);
    }
}
