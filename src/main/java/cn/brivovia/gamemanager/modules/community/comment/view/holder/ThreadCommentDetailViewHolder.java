/*
 * Binds one thread comment in the detail layout. It adds a follow button for the comment's author,
 * shows the content as selectable rich text, and reports a tap on the content as a reply click to
 * the shared callback. While the item view is attached, the holder listens for follow-state change
 * notifications. When one targets this comment's author, it updates the bound comment's isFollow
 * flag and refreshes the button.
 */
package cn.brivovia.gamemanager.modules.community.comment.view.holder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import community.comment.ThreadCommentCallback;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.user.NormalFollowButton;
import cn.brivovia.gamemanager.model.user.relationship.FollowUserResult;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.library.util.ImageGifSpan;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.HashMap;

public class ThreadCommentDetailViewHolder extends ThreadCommentViewHolder implements INotify {

    public static final int LAYOUT_ID = R.layout.forum_layout_comment_view_detail;

    /**
     * Follow button for the comment's author; it stays null until onCreateView runs.
     */
    private NormalFollowButton mBtnFollow;

    public ThreadCommentDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added here and removed in onDetachedFromWindow under the same
        // notification name, so only attached holders react to follow changes.
        FrameworkManager.getInstance().getEnvironment().registerNotification("sns_relationship_follow_user_state_change", this);
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mBtnFollow = (NormalFollowButton) $(R.id.btn_follow);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("sns_relationship_follow_user_state_change", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Notifications with another name or without extras are ignored. The extras carry the
        // target user id and an optional relationship result.
        if (notification != null && "sns_relationship_follow_user_state_change".equals(notification.name) && notification.extras != null) {
            ThreadCommentVO data = getData();
            if (data != null) {
                Bundle bundle = notification.extras;
                long ucid = bundle.getLong("targetUcid");
                // Acts only when the notification concerns this comment's author; a missing
                // targetUcid reads as 0 from the bundle.
                if (ucid == data.user.ucid) {
                    boolean isFollow = data.isFollow;
                    FollowUserResult result =
                        bundle.getParcelable("key_bundle_relationship_result");
                    if (result != null) {
                        int state = result.state;
                        // States 1, 3 and 9 count as following and any other state as not
                        // following, so state 3 gives true and state 2 gives false. Without a
                        // result the current flag is kept, so nothing changes.
                        isFollow = state == 1 || state == 3
                            || state == 9;
                    }
                    // The flag is written and the button redrawn only when the value actually
                    // changed.
                    if (data.isFollow != isFollow) {
                        data.isFollow = isFollow;
                        setFollow(isFollow);
                    }
                }
            }
        }
    }

    @Override
    public void setContent(String content) {
        // Null or empty content hides the text view instead of leaving a blank area.
        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            // The content is parsed into spans that may hold inline images and links, then shown
            // selectable with a fixed link colour.
            Spanned spanned = ImageGifSpan.parse(getContext(), mTvContent, content);
            mTvContent.setLinkTextColor(Color.parseColor("#1C78DF"));
            mTvContent.setTextIsSelectable(true);
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(spanned);
        }
    }

    public void setFollow(boolean isFollow) {
        // Returns early while the button reference is still null.
        if (mBtnFollow == null) {
            return;
        }
        ThreadCommentVO data = getData();
        // The signed-in account's own comments get no follow button. For other authors, the button
        // receives the author plus a map of the author id, board id, content id and a fixed
        // content type.
        if (data != null && data.user.ucid == AccountHelper.getAccountManager().getUcid()) {
            mBtnFollow.setVisibility(View.GONE);
        } else {
            HashMap<String, Object> param = new HashMap<>();
            param.put("attention_ucid", String.valueOf(data.user.ucid));
            param.put("forum_id", String.valueOf(data.boardId));
            param.put("content_id", data.contentId);
            param.put("content_type", "dp");
            mBtnFollow.setData(data.user, param);
        }
    }

    @Override
    public void onBindItemData(ThreadCommentVO data) {
        // The adapter position is stored before the base bind runs, and the follow button is then
        // set up from the freshly bound data.
        setHolderPosition(getAdapterPosition());
        super.onBindItemData(data);
        setFollow(data.isFollow);
    }

    @Override
    public void onBindItemEvent(ThreadCommentVO data, Object entity) {
        super.onBindItemEvent(data, entity);
        if (mTvContent != null) {
            // A tap on the comment body counts as a reply. The listener is read at click time, so
            // a callback changed after binding is used, and a null one is skipped.
            mTvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadCommentCallback listener = mListener;
                    if (listener != null) {
                        listener.onReplyClick(ThreadCommentDetailViewHolder.this, getData(), null);
                    }
                }
            });
        }
    }
}
