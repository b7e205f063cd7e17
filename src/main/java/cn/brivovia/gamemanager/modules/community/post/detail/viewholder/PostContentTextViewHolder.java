/*
 * Renders one text segment of a post as a selectable rich span with clickable links. The first
 * segment is prefixed with the post's topic links, the body goes through
 * RichTextUtils.parseContent, and an optional source link with an icon is appended. The built span
 * is cached on the segment's data in messageSpan, so rebinding a recycled row reuses it. Clearing
 * that field forces a rebuild, which onNotify does after updating the digest or closed flag. Topic
 * exposure events are logged while the span is built, not each time it is shown.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.touchspan.LinkSpan;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentTextData;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.LinkEnabledTextView;
import cn.brivovia.library.util.RichTextUtils;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.DrawableUtils;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.Notification2;
import app.util.BundleBuilder2;

import java.util.List;

public class PostContentTextViewHolder extends AbsPostDetailViewHolder<PostContentTextData> implements INotify {

    private LinkEnabledTextView postContentText;

    public PostContentTextViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void onCreateView(View view) {
        postContentText = (LinkEnabledTextView) $(R.id.post_context_text);
        postContentText.setLinkTextColor(Color.parseColor("#1C78DF"));
        postContentText.setTextIsSelectable(true);
        // LinkMovementMethod lets the LinkSpan callbacks receive taps; without it the topic and
        // source links would render but not respond.
        postContentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void setData(PostContentTextData data) {
        super.setData(data);
        updateView(data);
    }


    @Override
    public void onNotify(Notification2 notification) {


        // Only a content_id matching this segment's post is acted on. The bundle's state boolean
        // is stored inverted into isDigest or isClose.
        if ("forum_digest_thread".equals(notification.name) || "forum_close_thread".equals(notification.name)) {
            PostContentTextData data = getData();
            if (data == null) {
                return;
            }
            Bundle bundle = notification.data;
            if (bundle == null) {
                return;
            }

            if (!data.contentId.equals(bundle.getString("content_id"))) {
                //不是同一条帖子
                return;
            }

            boolean state = notification.data.getBoolean("state");
            if ("forum_digest_thread".equals(notification.name)) {

                data.isDigest = !state;
            } else if ("forum_close_thread".equals(notification.name)) {
                data.isClose = !state;

            }
            // Dropping the cached span makes updateView rebuild it instead of reusing the old
            // text.
            data.messageSpan = null;
            updateView(data);
        }
    }

    /**
     * Builds the span only when none is cached, then sets it on the view in both cases. The cache
     * lives on the data object, so any holder bound to the same data reuses the same span.
     */
    public void updateView(final PostContentTextData data) {
        if (data.messageSpan == null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            //预加载话题
            if (data.textIndex == 0) {
                // Topics come from mPanelData, not the argument. They are prepended only to the
                // segment whose textIndex is 0, so a post split into several text rows shows them
                // once.
                if (mPanelData.contentDetail != null && mPanelData.contentDetail.topicList != null) {
                    SpannableStringBuilder topicSpan = getPreTopicTag(mPanelData.contentDetail.topicList);
                    spannableStringBuilder.append(topicSpan);
                }
            }
            CharSequence parse = RichTextUtils.parseContent(getContext(), postContentText, data.text, new BundleBuilder2().putString("from", "detail_tz").build());
            spannableStringBuilder.append(parse);

            // The source link needs both a label and a URL; if either is empty nothing is
            // appended. The piece added is a space, a 16dp square icon, a space, then the label in
            // the link colour. Tapping the label navigates to sourceUrl with an empty bundle.
            if (!TextUtils.isEmpty(data.source) && !TextUtils.isEmpty(data.sourceUrl)) {
                Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_link_icon);
                int size = DensityUtil2.dpToPx(getContext(), 16);
                drawable.setBounds(0, 0, size, size);
                RichTextBuilder builder = new RichTextBuilder(getContext())
                        .appendText(" ")
                        .appendDrawable(drawable)
                        .appendText(" ")
                        .setTextColor(getContext().getResources().getColor(R.color.link_text_color)).appendLink(data.source, new LinkSpan.LinkCallback() {
                            @Override
                            public void onSelected(Object clickTag) {
                                NGNavigation.jumpTo(data.sourceUrl, Bundle.EMPTY);
                            }
                        });

                spannableStringBuilder.append(builder.getSpannable());
            }

            data.messageSpan = spannableStringBuilder;

        }

        postContentText.setText(data.messageSpan);
    }

    /**
     * Turns each topic into a link reading #name# plus a space, then appends another space, so
     * consecutive topics are separated by two spaces. Tapping a topic opens its detail page by
     * topic_id and logs a click event. A show event is logged for each topic every time this runs,
     * which with the messageSpan cache means once per rebuild. A null list yields an empty
     * builder.
     */
    private SpannableStringBuilder getPreTopicTag(List<Topic> topicList) {
        SpannableStringBuilder topicSpannable = new SpannableStringBuilder();
        if (topicList != null) {
            for (final Topic topic : topicList) {
                RichTextBuilder topicRichTextBuilder = new RichTextBuilder(getContext());
                topicRichTextBuilder.setTextColor(Color.parseColor("#FF3F75C0")).appendLink("#" + topic.topicName + "# ", new LinkSpan.LinkCallback() {

                    @Override
                    public void onSelected(Object clickTag) {
                        PageRouterMapping.TOPIC_DETAIL.jumpTo(new BundleBuilder2().putLong("topic_id", topic.topicId).build());
                        //统计单击
                        BizLogBuilder.make("click").eventOfItemClick()
                                .setArgs("btn_name", "topic_click")
                                .setArgs("content_id", mPanelData.contentId)
                                .setArgs("forum_id", mPanelData.boardId)
                                .setArgs("recid", mPanelData.recId)
                                .setArgs("topic_id", topic.topicId).commit();
                    }

                });
                topicSpannable.append(topicRichTextBuilder.getSpannable()).append(" ");

                //统计曝光
                BizLogBuilder.make("show").eventOfItemExpro()
                        .setArgs("btn_name", "topic_show")
                        .setArgs("content_id", mPanelData.contentId)
                        .setArgs("forum_id", mPanelData.boardId)
                        .setArgs("recid", mPanelData.recId)
                        .setArgs("topic_id", topic.topicId).commit();

            }

        }

        return topicSpannable;
    }
}
