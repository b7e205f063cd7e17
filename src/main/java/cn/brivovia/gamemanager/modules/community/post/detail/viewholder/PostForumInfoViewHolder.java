/*
 * Shows a board's logo, name, post and follower counts and a join button inside the post detail
 * list, and keeps them current. setData copies the board out of the bound data into mBoardInfo,
 * and update() repaints every view from that field. While the view is attached, the holder listens
 * for "forum_subscribe_state_change" broadcasts. When one carries this board's id, it adjusts the
 * followed flag and follower count in place and repaints. A tap on the row opens the board page, a
 * tap on the button goes through subscribeForum, and each tap also records a tracking event.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import format.NumberFormatter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.constant.ForumKeys;
import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.content.ForumSubscribeHelper;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.stat.AcStat;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.view.BoardFollowBtn;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.ForumOfPostData;
import cn.brivovia.library.imageload.NGImageView;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import post.tracker.PostCardTracker;

/**
 * 帖子详情，版块引导条
 */
public class PostForumInfoViewHolder extends AbsPostDetailViewHolder<ForumOfPostData> implements View.OnClickListener, INotify {
    private NGImageView mForumIcon;
    private TextView mForumName;
    private TextView mPostsNumText;
    private TextView mFansNumText;
    private BoardFollowBtn mJoinBtn;
    /**
     * Board shown by this holder. changeSubscribe edits it in place, so the follower count on
     * screen includes local changes until the next setData replaces it.
     */
    private BoardInfo mBoardInfo;

    public PostForumInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        mForumIcon = (NGImageView) $(R.id.forum_icon);
        mForumName = (TextView) $(R.id.forum_name);
        mPostsNumText = (TextView) $(R.id.posts_num);
        mFansNumText = (TextView) $(R.id.fans_num);
        mJoinBtn = (BoardFollowBtn) $(R.id.btn_join);
        mJoinBtn.setType(BoardFollowBtn.TYPE_STYLE_BLACK);

        // The row and the button share one onClick, which tells them apart by comparing the view
        // it receives with each of them.
        itemView.setOnClickListener(this);
        mJoinBtn.setOnClickListener(this);
    }

    @Override
    public void setData(ForumOfPostData data) {
        super.setData(data);
        // A null data keeps the previous mBoardInfo, so update() repaints the last board instead
        // of clearing the row.
        if (data != null) {
            this.mBoardInfo = data.board;
        }
        update();
    }

    private void update() {
        // Nothing is drawn until a board is set; both counts go through NumberFormatter before the
        // suffix is appended.
        if (mBoardInfo != null) {
            ImageUtils.loadImageIntoViewWithDefaults(mForumIcon, mBoardInfo.logoUrl);
            mForumName.setText(mBoardInfo.boardName);
            mPostsNumText.setText(NumberFormatter.format(mBoardInfo.contentCount) + "帖子");
            mFansNumText.setText(NumberFormatter.format(mBoardInfo.followCount) + "粉丝");
            // Only a flag of 0 hands the board to the button; any other value hides the button.
            if (mBoardInfo.showBoardJoinButton == 0) {
                mJoinBtn.setBoardInfo(mBoardInfo);
            } else {
                mJoinBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Broadcasts arrive only while the view is attached; onDetachedFromWindow must unregister
        // with the same key and listener.
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_subscribe_state_change", this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_subscribe_state_change", this);
    }

    @Override
    public void onClick(View v) {
        // Taps made before any board is bound are ignored.
        if (mBoardInfo == null) return;
        if (v == itemView) {
            Bundle bundle = new BundleBuilder2()
                    .put("from", "tzxqy")
                    .build();
            ForumKeys.ForumRouter.openBoardInfo(mBoardInfo, bundle);
            // Both branches report the bound data's authorUcid; the row is tagged "quanzi_block"
            // and the button "quanzi_join".
            PostCardTracker.trackCardItemClick("twzw", getData(), String.valueOf(getData().authorUcid), "quanzi_block", null);
        } else if (v == mJoinBtn) {
            subscribeForum();
            PostCardTracker.trackCardItemClick("twzw", getData(), String.valueOf(getData().authorUcid), "quanzi_join", null);

        }
    }

    private void subscribeForum() {
        if (mBoardInfo == null) {
            return;
        }
        AcStat acStat = new AcStat("tzxqy");
        // With a flag of 0 the current followed flag chooses unsubscribe or subscribe; otherwise
        // the button opens the board page exactly as a row tap does. The displayed state is not
        // changed here; it changes only when onNotify receives the broadcast.
        if (mBoardInfo.showBoardJoinButton == 0) { // 直接关注动作
            if (mBoardInfo.followed) { // 取消关注
                ForumSubscribeHelper.unsubscribe(mBoardInfo.boardId, acStat, null, true);
            } else { // 关注
                ForumSubscribeHelper.subscribe(mBoardInfo.boardId, acStat, null, true);
            }
        } else { // 跳转到版块页面
            Bundle bundle = new BundleBuilder2()
                    .put("from", "tzxqy")
                    .build();
            ForumKeys.ForumRouter.openBoardInfo(mBoardInfo, bundle);
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        if (mBoardInfo != null && notification != null) {
            if ("forum_subscribe_state_change".equals(notification.key)) {
                // 论坛关注状态改变
                Bundle bundle = notification.bundle;
                if (bundle != null) {
                    int boardId = bundle.getInt("board_id");
                    boolean state = bundle.getBoolean("state");
                    // Broadcasts for other boards are skipped, and Bundle.getInt gives 0 when
                    // "board_id" is missing. The negation of the broadcast's "state" is what
                    // changeSubscribe receives.
                    if (boardId == mBoardInfo.boardId) {
                        changeSubscribe(!state);
                    }
                }
            }
        }
    }

    /**
     * Sets followed and moves followCount by one, clamped at zero: a count of 0 followed by an
     * unfollow stays 0, not -1. It does not check the previous followed value, so two identical
     * broadcasts change the count twice.
     */
    private void changeSubscribe(boolean isForumSubscribed) {
        if (mBoardInfo != null) {
            mBoardInfo.followed = isForumSubscribed;
            if (isForumSubscribed) {
                mBoardInfo.followCount += 1;
            } else {
                mBoardInfo.followCount -= 1;
            }
            if (mBoardInfo.followCount < 0) {
                mBoardInfo.followCount = 0;
            }
            update();
        }
    }
}
