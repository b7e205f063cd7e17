/*
 * Renders the main comment on the detail page, building on the shared comment item holder. It
 * shows the full content as selectable rich text, shows the audit status only to the comment's own
 * author, and reacts to the like notification while on screen. Notification registration in
 * onAttachedToWindow and removal in onDetachedFromWindow use the same two names, so the holder
 * listens only between attach and detach.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.RichTextUtils;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import bundle.BundleBuilder;

public class GameCommentDetailViewHolder extends GameCommentItemViewHolder implements INotify {

    public static final int RES_ID = R.layout.layout_comment_view_detail_new;
    private TextView mAuditText;

    public GameCommentDetailViewHolder(View itemView) {
        super(itemView);
        mAuditText = (TextView) $(R.id.tv_audit_text);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Two names are registered, but onNotify acts only on "game_like_comment". The
        // follow-state notice falls through the switch unchanged.
        FrameworkManager.getInstance().getEnvironment().registerNotification("sns_relationship_follow_user_state_change", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_like_comment", this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("sns_relationship_follow_user_state_change", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_like_comment", this);
    }

    @Override
    public void onNotify(Notification2 notice) {
        // Notices without a bundle are dropped before the switch reads the name.
        if (notice == null || notice.bundle == null) {
            return;
        }

        switch (notice.name) {
            case "game_like_comment":
                // The new attitude comes from the "attitude_status" entry and is applied to this
                // row's like state.
                int attitude = notice.bundle.getInt("attitude_status");
                changeUserAttitude(attitude, true, false);
                break;
        }
    }

    @Override
    public void setContent(String content) {
        // Unlike the list version, the detail view removes the line limit and lets the text be
        // selected. The content passes through RichTextUtils with "from" set to "detail_comment",
        // and links get a fixed blue. Empty content hides the view.
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setLinkTextColor(Color.parseColor("#3F75C0"));
            mTvContent.setTextIsSelectable(true);
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setMaxLines(Integer.MAX_VALUE);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            BundleBuilder builder = new BundleBuilder();
            builder.putString("from", "detail_comment");
            sb.append(RichTextUtils.format(getContext(), mTvContent, content, builder.create()));
            mTvContent.setText(sb);
        } else {
            mTvContent.setVisibility(View.GONE);
        }

    }


    @Override
    public void onBindItemData(GameComment commentData) {
        super.onBindItemData(commentData);
        // The audit line appears only when the comment's author ucid matches the logged-in account
        // and auditStatus is not 1. Status 3 gets the "将于审核通过后展示" pending text, and any other
        // non-1 value gets the "审核未通过，请尝试修改" rejected text.
        boolean selfRelation = commentData.user != null && commentData.user.ucid == AccountHelper.getAccountManager().getUcid();
        if (selfRelation && commentData.auditStatus != 1) {
            mAuditText.setVisibility(View.VISIBLE);
            if (commentData.auditStatus == 3) {
                mAuditText
                        .setText("将于审核通过后展示");
                Drawable drawableLeft = getDrawableById(R.drawable.ic_ng_icon_time_orange);
                int scale = DensityUtil2.dip2px(getContext(), 12.0F);
                // setCompoundDrawables draws with the drawable's own bounds, so a 12dp square is
                // set first, or the icon would not appear at the intended size.
                drawableLeft.setBounds(0, 0, scale, scale); //设置图片的位置大小
                mAuditText.setCompoundDrawables(drawableLeft, null, null, null); //设置图片的位置
            } else {
                mAuditText
                        .setText("审核未通过，请尝试修改");
                Drawable drawableLeft = getDrawableById(R.drawable.ic_ng_icon_time_orange);
                int scale = DensityUtil2.dip2px(getContext(), 12.0F);
                drawableLeft.setBounds(0, 0, scale, scale); //设置图片的位置大小
                mAuditText.setCompoundDrawables(drawableLeft, null, null, null); //设置图片的位置
            }
        } else {
            mAuditText.setVisibility(View.GONE);
        }
    }

    private Drawable getDrawableById(@DrawableRes int drawableId) {
        return DrawableUtils.getDrawable(getContext(), drawableId);
    }
}
