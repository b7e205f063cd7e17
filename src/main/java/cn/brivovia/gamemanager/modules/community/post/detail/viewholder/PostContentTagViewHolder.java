/*
 * Shows up to three label chips above a post: pinned, official or digest, and activity. They are
 * set from the flags on the post's ContentDetail and kept in step with digest and top-thread
 * events. While the row is attached it listens for those two notifications. onNotify matches the
 * post id, changes the ContentDetail in place and runs setData again, so the chips come from that
 * one object each time. setData must cope with running many times on the same data, which is why
 * each branch sets visibility explicitly.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentTagData;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import ui2.DensityUtils;

public class PostContentTagViewHolder extends AbsPostDetailViewHolder<PostContentTagData> implements INotify {

    /**
     * The three chips are filled independently. Each is hidden when its condition fails, so a
     * recycled row keeps no stale label.
     */
    private TextView postTag1;
    private TextView postTag2;
    private TextView postTag3;

    public PostContentTagViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void onCreateView(View view) {
        postTag1 = (TextView) $(R.id.post_tag_1);
        postTag2 = (TextView) $(R.id.post_tag_2);
        postTag3 = (TextView) $(R.id.post_tag_3);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the removal in onDetachedFromWindow, so notifications are
        // handled only between attach and detach.
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_digest_thread", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_top_thread", this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_digest_thread", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_top_thread", this);
    }

    @Override
    public void setData(PostContentTagData data) {
        super.setData(data);
        final ContentDetail cd = data.contentDetail;
        // Without a ContentDetail the method returns early and leaves the row's visibility and
        // chips as an earlier bind left them.
        if (cd == null) return;
        // A post with no tag hides the whole row; the per-chip checks below run only when hasTag
        // is true.
        if (!cd.hasTag()) {
            itemView.setVisibility(View.GONE);
        } else {

            if (data.contentDetail.isShort()) {
                //短帖
                itemView.setPadding(0, DensityUtils.dpToPx(getContext(), 16), 0, 0);
            } else {
                //长帖
                itemView.setPadding(0, DensityUtils.dpToPx(getContext(), 6), 0, 0);
            }

            itemView.setVisibility(View.VISIBLE);
            // Any positive displayOrder counts as pinned; zero or a negative value hides the first
            // chip.
            if (data.contentDetail.displayOrder > 0) {
                postTag1.setVisibility(View.VISIBLE);
                postTag1.setText("置顶");
                postTag1.setBackgroundResource(R.drawable.ng_post_label_org);
            } else {
                postTag1.setVisibility(View.GONE);
            }
            if (data.contentDetail.digest || data.contentDetail.official) {
                String tag = null;
                // Official wins over digest, so a post with both flags shows only the official
                // label in the second chip.
                if (data.contentDetail.official) {
                    tag = "官方";
                } else if (data.contentDetail.digest) {
                    tag = "精华";
                }
                postTag2.setVisibility(View.VISIBLE);
                postTag2.setText(tag);
                postTag2.setBackgroundResource(R.drawable.ng_post_label_blue);
            } else {
                postTag2.setVisibility(View.GONE);
            }

            if (data.contentDetail.activity) {
                postTag3.setVisibility(View.VISIBLE);
                postTag3.setText("活动");
                postTag3.setBackgroundResource(R.drawable.ng_post_label_blue);

            } else {
                postTag3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Both notification names carry a content_id and a boolean state in their bundle; events
        // for other posts return below.
        if ("forum_digest_thread".equals(notification.name) || "forum_top_thread".equals(notification.name)) {
            PostContentTagData data = getData();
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

            // The stored value becomes the inverse of state. For the digest event, state true
            // clears digest. For the top event, state false sets displayOrder to 1 and true sets
            // it to 0, which shows or hides the pinned chip on the next bind.
            boolean state = notification.data.getBoolean("state");
            if ("forum_digest_thread".equals(notification.name)) {
                data.contentDetail.digest = !state;
            } else if ("forum_top_thread".equals(notification.name)) {
                if (!state) {
                    data.contentDetail.displayOrder = 1;
                } else {
                    data.contentDetail.displayOrder = 0;
                }
            }
            // Re-binding the changed data redraws the chips through the same path as a normal
            // bind.
            setData(data);
        }
    }

    /**
     * Builds an inline image prefix of up to two drawables, each 16dp wide and 26dp tall and
     * followed by a space. Here digest takes precedence over official, the reverse of the text
     * chip in setData. With neither image it returns null, so a caller must handle a null span.
     */
    private Spannable getPreImgTag(ContentDetail contentDetail) {
        Drawable essence;
        if (contentDetail.digest) {
            essence = getContext().getResources().getDrawable(R.drawable.ng_post_label_essence_img);

        } else {
            if (contentDetail.official) {
                essence = getContext().getResources().getDrawable(R.drawable.ng_post_label_official_img);
            } else {
                essence = null;
            }
        }
        if (essence != null) {
            essence.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 16),
                    DensityUtils.dpToPx(getContext(), 26));
        }

        Drawable activity;
        if (contentDetail.activity) {
            activity = getContext().getResources().getDrawable(R.drawable.ng_post_label_activity_img);
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 16),
                    DensityUtils.dpToPx(getContext(), 26));
        }
        RichTextBuilder builder = new RichTextBuilder(getContext());
        if (essence != null) {
            builder.appendDrawableAligned(essence, DynamicDrawableSpan.ALIGN_BASELINE)
                    .appendText(" ");
        }

        if (activity != null) {
            builder.appendDrawableAligned(activity, DynamicDrawableSpan.ALIGN_BASELINE)
                    .appendText(" ");
        }

        // A zero-length builder means no drawable was appended, which is the null case.
        return builder.length() > 0 ? builder.getSpannable() : null;
    }
}
