/*
 * Binds a TopicIndex to a plain topic row that shows an optional rank, the topic logo, name,
 * description, participant and view counts, and a flag image. onBindItemData fills the views and
 * installs a click listener that opens the topic detail page and logs a click, while
 * onVisibleToUserDelay logs an exposure event once the row is shown to the user. The click
 * listener and the exposure log both read getData() at the moment they run, not values captured at
 * bind time.
 */
package cn.brivovia.gamemanager.modules.community.topic.viewholder;

import format.NumberFormatter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.font.FontManager;
import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.topic.model.pojo.TopicIndex;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import column.ColumnNames;

/**
 * @Description 话题item
 *
 */
public class TopicIndexItemViewHolder extends BizLogItemViewHolder<TopicIndex> {

    public static final int ITEM_TYPE = 1;
    public static final int ITEM_LAYOUT = R.layout.layout_topic_index_item;

    private TextView mTvRank;
    private ImageLoadView mIvIcon;
    private TextView mTvName, mTvDesc, mTvCount;
    private ImageLoadView mIvFlagIcon;


    public TopicIndexItemViewHolder(View itemView) {
        super(itemView);
        mTvRank = (TextView) $(R.id.tv_topic_rank);
        mIvIcon = (ImageLoadView) $(R.id.iv_topic_icon);
        mTvName = (TextView) $(R.id.tv_topic_name);
        mTvDesc = (TextView) $(R.id.tv_topic_desc);
        mTvCount = (TextView) $(R.id.tv_topic_count);
        mIvFlagIcon = (ImageLoadView) $(R.id.iv_topic_flag_icon);
    }

    /**
     * Joins the formatted content count with the 人参与 suffix and the formatted view count with the
     * 人浏览 suffix, skipping any count that is zero or negative; with both positive and formatted as
     * X and Y it gives "X人参与 Y人浏览", with only the view count positive it starts with the
     * separating space, and with neither it is empty.
     */
    private String getCountStr(TopicIndex data) {
        StringBuilder builder = new StringBuilder();
        if (data.topic.topicContentCount > 0) {
            builder.append(NumberFormatter.formatCount(data.topic.topicContentCount));
            builder.append("人参与");
        }
        if (data.topic.topicViewCount > 0) {
            builder.append(" ");
            builder.append(NumberFormatter.formatCount(data.topic.topicViewCount));
            builder.append("人浏览");
        }
        return builder.toString();
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // Logged only when the bound item has a topic, with the column name derived from the item
        // type, the topic id and the item's position.
        if (getData().topic != null) {
            BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs("btn_name", "topic_click")
                    .setArgs("column_name", ColumnNames.getColumnName(getData().type))
                    .setArgs("topic_id", Long.valueOf(getData().topic.topicId))
                    .setArgs("recid", "recid")
                    .setArgs("column_position", Integer.valueOf(getData().index))
                    .setArgs("k1", "sy_ht")
                    .commit();
        }
    }

    @Override
    public void onBindItemData(TopicIndex data) {
        super.onBindItemData(data);
        // A null topic leaves every view as it was and removes the previous click listener.
        if (data.topic != null) {
            //目前排行榜topic的类型为0
            this.mTvRank.setVisibility(data.type == 0 ? View.VISIBLE : View.GONE);
            if (this.mTvRank.getVisibility() == View.VISIBLE) {
                // Ranks 1 to 3 get the bold italic font in orange and higher ranks the default
                // bold face in grey; the text is the rank plus a trailing space.
                if (data.index <= 3) {
                    this.mTvRank.setTypeface(FontManager.getInstance().getBoldFont(), Typeface.ITALIC);
                    this.mTvRank.setTextColor(getContext().getResources().getColor(R.color.color_main_orange));
                } else {
                    this.mTvRank.setTypeface(Typeface.DEFAULT_BOLD);
                    this.mTvRank.setTextColor(getContext().getResources().getColor(R.color.color_main_grey_4));
                }
                this.mTvRank.setText(String.valueOf(data.index) + " ");
            }
            // The logo is loaded with the default image options plus 4dp corner rounding.
            ImageUtils.loadImageIntoViewWithOptions(mIvIcon, data.topic.logoUrl, ImageUtils.getDefaultOptions().setRadius(DensityUtil.dpToPx(getContext(), 4.0F)));
            mTvName.setText(data.topic.topicName);
            Drawable rightDrawableTopic = DrawableUtils.getDrawable(getContext(), R.drawable.ng_topic_gray_icon);
            // The bounds must be set before setCompoundDrawables, which draws with the drawable's
            // existing bounds; the same 12dp icon sits left and right of the name.
            rightDrawableTopic.setBounds(0, 0, DensityUtil.dpToPx(getContext(), 12.0F), DensityUtil.dpToPx(getContext(), 12.0F));
            mTvName.setCompoundDrawables(rightDrawableTopic, null, rightDrawableTopic, null);
            mTvDesc.setText(data.topic.topicDesc);
            String countTxt = getCountStr(data);
            // An empty string from getCountStr, meaning both counts are zero or negative, hides
            // the count view.
            if (TextUtils.isEmpty(countTxt)) {
                mTvCount.setVisibility(View.GONE);
            } else {
                mTvCount.setText(countTxt);
                mTvCount.setVisibility(View.VISIBLE);
            }

            ImageUtils.loadImageIntoViewWithDefaults(mIvFlagIcon, data.topic.topicTipsWordUrl);
            // INVISIBLE keeps the flag's layout space when there is no flag URL.
            mIvFlagIcon.setVisibility(TextUtils.isEmpty(data.topic.topicTipsWordUrl) ? View.INVISIBLE : View.VISIBLE);

            // A new listener is installed on each bind; because it reads getData() when clicked,
            // it uses whatever item the holder holds at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NGNavigation.jumpToPageTypeWithBundle(
                            PageRouterMapping.TOPIC_DETAIL,
                            new BundleBuilder2()
                                    .putString("from_column", ColumnNames.getColumnName(getData().type))
                                    .putInt("from_column_position", getData().index)
                                    .putString("rec_id", "recid")
                                    .putLong("topic_id", getData().topic.topicId)
                                    .create());
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("btn_name", "topic_click")
                            .setArgs("column_name", ColumnNames.getColumnName(getData().type))
                            .setArgs("topic_id", Long.valueOf(getData().topic.topicId))
                            .setArgs("recid", "recid")
                            .setArgs("column_position", Integer.valueOf(getData().index))
                            .commit();
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }
}
