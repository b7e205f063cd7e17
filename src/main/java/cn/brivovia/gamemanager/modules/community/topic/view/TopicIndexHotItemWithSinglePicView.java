/*
 * Renders one hot-topic row with a single picture: a rank, the topic name and view count, a flag
 * image, and a preview of the topic's hot content, whose cover or the topic logo fills the icon.
 * Every constructor inflates the layout and looks up the child views through initViews, so each
 * child field is set before setData runs. setData fills the views from a TopicIndex and records
 * the bound content in boundContent, so that a deferred title-layout check can tell whether the
 * row has since been rebound. It also installs a click listener that opens the topic detail page
 * and logs the click.
 */
package cn.brivovia.gamemanager.modules.community.topic.view;

import format.NumberFormatter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.font.FontManager;
import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.topic.model.pojo.TopicIndex;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import column.ColumnNames;

public class TopicIndexHotItemWithSinglePicView extends RelativeLayout {

    private TextView rankView;
    private ImageLoadView topicIconView;
    private TextView topicNameView;
    private TextView topicCountView;
    private ImageLoadView flagIconView;
    private TextView contentTitleView;
    private TextView contentSummaryView;
    private TextView contentAuthorView;
    private ImageView videoMaskView;
    private View dividerLine;
    private View spaceView;
    /**
     * The content from the latest setData call that got past the null check, or null when that
     * index had no hot content; the posted title-line check compares against it so a rebound row
     * is left alone.
     */
    private Content boundContent;

    public TopicIndexHotItemWithSinglePicView(Context context) {
        super(context);
        initViews();
    }

    public TopicIndexHotItemWithSinglePicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopicIndexHotItemWithSinglePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns the formatted view count followed by the 浏览 suffix, or an empty string when the
     * count is zero or negative, which setData takes as the signal to hide the count view.
     */
    private String buildViewCountText(TopicIndex topicIndex) {
        StringBuilder builder = new StringBuilder();
        if (topicIndex.topic.topicViewCount > 0) {
            builder.append(NumberFormatter.formatCount(topicIndex.topic.topicViewCount));
            builder.append("浏览");
        }
        return builder.toString();
    }

    private void initViews() {
        // Attaching to this view as root makes the inflated children direct children of this
        // RelativeLayout, so the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_hot_index_item_single_pic, this, true);
        rankView = (TextView) findViewById(R.id.tv_topic_rank);
        topicIconView = (ImageLoadView) findViewById(R.id.iv_topic_icon);
        topicNameView = (TextView) findViewById(R.id.tv_topic_name);
        topicCountView = (TextView) findViewById(R.id.tv_topic_count);
        flagIconView = (ImageLoadView) findViewById(R.id.iv_topic_flag_icon);
        contentTitleView = (TextView) findViewById(R.id.tv_topic_content_title);
        contentSummaryView = (TextView) findViewById(R.id.tv_topic_content_summary);
        contentAuthorView = (TextView) findViewById(R.id.tv_topic_content_author);
        videoMaskView = (ImageView) findViewById(R.id.iv_video_mask);
        dividerLine = findViewById(R.id.divider_line);
        spaceView = findViewById(R.id.space);
    }

    public void setData(final TopicIndex index) {
        // A null index or topic leaves every view, and any earlier click listener, unchanged.
        if (index == null || index.topic == null) {
            return;
        }
        // the rank is only shown for topics of type 0
        this.rankView.setVisibility(index.type == 0 ? VISIBLE : GONE);
        if (this.rankView.getVisibility() == VISIBLE) {
            // Ranks 1 to 3 get the bold italic font in orange and higher ranks the default bold
            // face in grey; for index 2 the text becomes "2 " with the trailing space.
            if (index.index <= 3) {
                this.rankView.setTypeface(FontManager.getInstance().getBoldFont(), Typeface.ITALIC);
                this.rankView.setTextColor(getContext().getResources().getColor(R.color.color_main_orange));
            } else {
                this.rankView.setTypeface(Typeface.DEFAULT_BOLD);
                this.rankView.setTextColor(getContext().getResources().getColor(R.color.color_main_grey_4));
            }
            this.rankView.setText(String.valueOf(index.index) + " ");
        }

        topicNameView.setText(index.topic.topicName);

        Drawable rightDrawableTopic = DrawableUtils.getDrawable(getContext(), R.drawable.ng_topic_gray_icon);
        // setCompoundDrawables draws with the bounds already on the drawable, so the 12dp square
        // bounds must be set first; the same drawable is used on the left and the right.
        rightDrawableTopic.setBounds(0, 0, DensityUtil.dpToPx(getContext(), 12.0F), DensityUtil.dpToPx(getContext(), 12.0F));
        topicNameView.setCompoundDrawables(rightDrawableTopic, null, rightDrawableTopic, null);


        String viewCount = buildViewCountText(index);
        // Example: a view count of 0 yields an empty string, so the count view is removed from the
        // layout rather than left blank.
        if (TextUtils.isEmpty(viewCount)) {
            topicCountView.setVisibility(GONE);
        } else {
            topicCountView.setText(viewCount);
            topicCountView.setVisibility(VISIBLE);
        }

        ImageUtils.loadImageIntoViewWithDefaults(flagIconView, index.topic.topicTipsWordUrl);
        // INVISIBLE rather than GONE keeps the flag's space in the layout when there is no flag
        // URL.
        flagIconView.setVisibility(TextUtils.isEmpty(index.topic.topicTipsWordUrl) ? INVISIBLE : VISIBLE);

        final Content content = index.topicHotContent;
        // Assigned before the null check so that a rebind without content also cancels the effect
        // of any title check still pending from an earlier bind.
        boundContent = content;
        if (content != null) {
            String topicImageUrl = null;
            if (content.user != null) {
                contentAuthorView.setText("@" + content.user.nickName);
            } else {
                contentAuthorView.setText("");
            }
            // Reset on every bind; only the posted check for a one-line post title makes it
            // visible again.
            spaceView.setVisibility(GONE);
            if (content.isMomentContent()) {
                // 小视频
                videoMaskView.setVisibility(VISIBLE);
                // For a short video the content title goes into the summary view with up to three
                // lines, and the separate title view is hidden.
                topicImageUrl = content.video != null ? content.video.getCoverUrl() : null;
                contentTitleView.setVisibility(GONE);
                contentSummaryView.setMaxLines(3);
                contentSummaryView.setText(content.title);
            } else if (content.isPostContent()) {
                // 帖子
                videoMaskView.setVisibility(GONE);
                topicImageUrl = content.post != null ? content.post.getImageUrl() : null;
                final String summary = content.post != null ? content.post.summary : null;
                if (!TextUtils.isEmpty(content.title)) {
                    contentTitleView.setVisibility(VISIBLE);
                    contentTitleView.setText(content.title);
                    contentSummaryView.setMaxLines(1);
                    contentSummaryView.setText(summary);
                    // a one-line title leaves room for a two-line summary
                    contentTitleView.post(new Runnable() {
                        @Override
                        public void run() {
                            Layout layout = contentTitleView.getLayout();
                            // boundContent == content skips the update if setData has since bound
                            // other content, and a null layout, meaning the title has not been
                            // laid out yet, also skips it.
                            if (boundContent == content && layout != null && layout.getLineCount() == 1) {
                                contentSummaryView.setMaxLines(2);
                                contentSummaryView.setText(summary);
                                spaceView.setVisibility(VISIBLE);
                            }
                        }
                    });
                } else {
                    contentTitleView.setVisibility(GONE);
                    contentSummaryView.setMaxLines(3);
                    contentSummaryView.setText(summary);
                }
            }
            // An empty or missing cover or post image, or content that is neither a short video
            // nor a post, falls back to the topic logo, drawn with 4dp rounded corners.
            String imageUrl = TextUtils.isEmpty(topicImageUrl) ? index.topic.logoUrl : topicImageUrl;
            ImageUtils.loadImageIntoViewWithOptions(topicIconView, imageUrl, ImageUtils.getDefaultOptions().setRadius(DensityUtil.dpToPx(getContext(), 4.0F)));
        }

        // The listener captures this call's index, so a click reports the topic, column and
        // position from the latest setData call that got past the null check.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NGNavigation.jumpToPageTypeWithBundle(
                        PageRouterMapping.TOPIC_DETAIL,
                        new BundleBuilder2().putString("from_column", ColumnNames.getColumnName(index.type))
                                .putInt("from_column_position", index.index)
                                .putString("rec_id", "recid")
                                .putLong("topic_id", index.topic.topicId)
                                .create());
                BizLogBuilder.make("click").eventOfItemClick()
                        .setArgs("btn_name", "topic_click")
                        .setArgs("column_name", ColumnNames.getColumnName(index.type))
                        .setArgs("topic_id", Long.valueOf(index.topic.topicId))
                        .setArgs("recid", "recid")
                        .setArgs("column_position", Integer.valueOf(index.index))
                        .commit();
            }
        });
    }
}
