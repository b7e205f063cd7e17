/*
 * Renders one hot-topic entry with its hot post as a vertical layout. It shows the rank, topic
 * name between two icons, view count, a flag image, the post title, summary and author, and a grid
 * of the post's first three images. initViews inflates the layout once and wires the image-grid
 * click. setData fills the views from a TopicIndex and installs the row click. Both click paths
 * open the topic detail page and log the same click event from the entry's type and index. The
 * grid listener reads the stored item field, while the row listener uses the entry captured by
 * setData. Entries without a topic, without hot content, or whose content is not a post are
 * ignored, so the previous content stays shown.
 */
package cn.brivovia.gamemanager.modules.community.topic.view;

import format.NumberFormatter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.font.FontManager;
import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.view.ImageGridView;
import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.topic.model.pojo.TopicIndex;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import ui2.DensityUtils;

import column.ColumnNames;

public class TopicIndexHotItemWithMultiPicView extends LinearLayout {

    private TextView rankView;
    private ImageLoadView topicIconView;
    private TextView topicNameView;
    private TextView topicCountView;
    private ImageLoadView flagIconView;
    private TextView contentTitleView;
    private TextView contentSummaryView;
    private TextView authorView;
    private ImageGridView imageGridView;
    private View spaceView;

    /**
     * Last entry accepted by setData, read by the image-grid listener; until then it is null and
     * grid clicks only get consumed.
     */
    private TopicIndex item;

    public TopicIndexHotItemWithMultiPicView(Context context) {
        super(context);
        initViews();
    }

    public TopicIndexHotItemWithMultiPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopicIndexHotItemWithMultiPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private String buildViewCountText(TopicIndex topicIndex) {
        StringBuilder sb = new StringBuilder();
        // Returns an empty string for a zero or negative count so setData hides the count view; a
        // positive count gives the formatted number followed by the view suffix.
        int viewCount = topicIndex.topic.topicViewCount;
        if (viewCount > 0) {
            sb.append(NumberFormatter.formatCount(viewCount));
            sb.append("浏览");
        }
        return sb.toString();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated children become children of this view and the
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_hot_index_item_multi_pic, this, true);

        rankView = (TextView) findViewById(R.id.tv_topic_rank);

        topicIconView = (ImageLoadView) findViewById(R.id.iv_topic_icon);
        topicNameView = (TextView) findViewById(R.id.tv_topic_name);
        topicCountView = (TextView) findViewById(R.id.tv_topic_count);
        flagIconView = (ImageLoadView) findViewById(R.id.iv_topic_flag_icon);

        contentTitleView = (TextView) findViewById(R.id.tv_topic_content_title);
        contentSummaryView = (TextView) findViewById(R.id.tv_topic_content_summary);
        authorView = (TextView) findViewById(R.id.tv_topic_content_author);
        imageGridView = (ImageGridView) findViewById(R.id.image_grid);
        // 5dp gap between grid images, converted to pixels.
        imageGridView.setItemSpace(DensityUtils.dpToPx(getContext(), 5.0F));
        imageGridView.setOnImageClickListener(new ImageGridView.OnImageClickListener() {
            @Override
            public boolean onImageClick(Image image, int index) {
                // Returns true whether or not an item is set, so the grid always consumes image
                // clicks.
                if (item != null) {
                    NGNavigation.jumpToPageTypeWithBundle(
                            PageRouterMapping.TOPIC_DETAIL,
                            new BundleBuilder2()
                                    .putString("from_column", ColumnNames.getColumnName(item.type))
                                    .putInt("from_column_position", item.index)
                                    .putString("rec_id", "recid")
                                    .putLong("topic_id", item.topic.topicId)
                                    .create()
                    );

                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("btn_name", "topic_click")
                            .setArgs("column_name", ColumnNames.getColumnName(item.type))
                            .setArgs("topic_id", item.topic.topicId)
                            .setArgs("recid", "recid")
                            .setArgs("column_position", item.index)
                            .commit();
                }
                return true;
            }
        });
        spaceView = findViewById(R.id.space);
    }

    public void setData(final TopicIndex topicIndex) {

        // Rejected entries return before item is assigned, so both the views and the grid's click
        // target keep the previous entry.
        if (topicIndex.topic == null || topicIndex.topicHotContent == null || !topicIndex.topicHotContent.isPostContent()) {
            return;
        }
        item = topicIndex;

        // The rank is shown only for hot entries (type 0). Ranks 1 to 3 use bold italic orange,
        // and others use default bold grey, so index 4 shows "4 " in grey.
        rankView.setVisibility(topicIndex.type == 0 ? VISIBLE : GONE);
        if (rankView.getVisibility() == VISIBLE) {
            if (topicIndex.index <= 3) {
                rankView.setTypeface(FontManager.getInstance().getBoldFont(), Typeface.ITALIC);
                rankView.setTextColor(getContext().getResources().getColor(R.color.color_main_orange));
            } else {
                rankView.setTypeface(Typeface.DEFAULT_BOLD);
                rankView.setTextColor(getContext().getResources().getColor(R.color.color_main_grey_4));
            }
            rankView.setText(String.valueOf(topicIndex.index) + " ");
        }

        topicNameView.setText(topicIndex.topic.topicName);

        // setCompoundDrawables draws with the drawable's own bounds, hence the explicit 12dp
        // square. The same icon sits on both sides of the name.
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ng_topic_gray_icon);
        drawable.setBounds(0, 0, DensityUtil.dip2px(getContext(), 12.0F), DensityUtil.dip2px(getContext(), 12.0F));
        topicNameView.setCompoundDrawables(drawable, null, drawable, null);

        String viewCountText = buildViewCountText(topicIndex);
        if (TextUtils.isEmpty(viewCountText)) {
            topicCountView.setVisibility(GONE);
        } else {
            topicCountView.setText(viewCountText);
            topicCountView.setVisibility(VISIBLE);
        }

        ImageUtils.loadImageIntoViewWithDefaults(flagIconView, topicIndex.topic.topicTipsWordUrl);
        // INVISIBLE rather than GONE keeps the flag's space in the layout when there is no URL.
        flagIconView.setVisibility(TextUtils.isEmpty(topicIndex.topic.topicTipsWordUrl) ? View.INVISIBLE : VISIBLE);

        Content hotContent = topicIndex.topicHotContent;
        // Always non-null here because of the check at the top of setData.
        if (hotContent != null) {
            if (hotContent.user != null) {
                authorView.setText("@" + hotContent.user.nickName);
            } else {
                authorView.setText("");
            }

            // The spacer and the title appear together. With a title the summary is limited to one
            // line; without one it may use two lines.
            spaceView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(hotContent.title)) {
                contentTitleView.setVisibility(VISIBLE);
                contentTitleView.setText(hotContent.title);

                if (hotContent.post != null) {
                    contentSummaryView.setMaxLines(1);
                    contentSummaryView.setText(hotContent.post.summary);
                }

                spaceView.setVisibility(View.VISIBLE);
            } else {
                contentTitleView.setVisibility(GONE);
                contentSummaryView.setMaxLines(2);
                if (hotContent.post != null) {
                    contentSummaryView.setText(hotContent.post.summary);
                }
            }

            // The grid needs at least three images and shows exactly the first three; with two
            // images it is hidden.
            if (hotContent.post != null
                    && hotContent.post.imageList != null
                    && hotContent.post.imageList.size() >= 3) {
                imageGridView.setVisibility(View.VISIBLE);
                imageGridView.setImages(hotContent.post.imageList.subList(0, 3));
            } else {
                imageGridView.setVisibility(GONE);
            }
        }

        // The listener is replaced on every setData and uses the captured topicIndex, not the item
        // field.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NGNavigation.jumpToPageTypeWithBundle(
                        PageRouterMapping.TOPIC_DETAIL,
                        new BundleBuilder2()
                                .putString("from_column", ColumnNames.getColumnName(topicIndex.type))
                                .putInt("from_column_position", topicIndex.index)
                                .putString("rec_id", "recid")
                                .putLong("topic_id", topicIndex.topic.topicId)
                                .create()
                );

                BizLogBuilder.make("click").eventOfItemClick()
                        .setArgs("btn_name", "topic_click")
                        .setArgs("column_name", ColumnNames.getColumnName(topicIndex.type))
                        .setArgs("topic_id", topicIndex.topic.topicId)
                        .setArgs("recid", "recid")
                        .setArgs("column_position", topicIndex.index)
                        .commit();
            }
        });
    }
}
