/*
 * Binds one forum user row: the avatar, the name, and then either a group title (for masters) or a
 * like count, plus a follow box that is hidden on the signed-in user's own row. Tapping the row
 * opens that user's home page. Tapping the follow box sends a follow or unfollow request through
 * the message broker, and the row's current followed flag decides which one. While the holder is
 * attached to a window it listens for follow-state notices, and a notice carrying this row's ucid
 * updates mData.followed and restyles the box through checkFollowStatus. mData is set on bind and
 * then read by clicks, the broker result and notices.
 */
package cn.brivovia.modules.forum.forumuser.viewholder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.user.relationship.FollowUserResult;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.uikit.generic.NGTextView;
import cn.brivovia.library.uilib.generic.RTRoundImageView;
import cn.brivovia.modules.forum.forumuser.model.pojo.ForumUserData;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

/**
 * 用户列表内容项的ViewHolder
 */
public class ForumActiveUserContentVH extends ItemViewHolder<ForumUserData> implements View.OnClickListener, INotify {

    public static final int RES_ID = R.layout.forum_vh_community_user_content;

    public RTRoundImageView ivIcon;//头像
    public TextView tvUserName;//用户名
    public TextView tvUserTitle;//用户组信息
    public TextView tvUpNum;//点赞数
    public LinearLayout addAction;//关注操作框
    public TextView addIcon;
    public NGTextView btnFollow;
    /**
     * Set in onBindItemData, then read for ucid and followed by onClick, the broker result and
     * onNotify.
     */
    public ForumUserData mData;//数据

    /**
     * The two colors and the two drawables below are used in pairs: followed gets gray text and
     * the followed background, unfollowed gets orange text, the plus icon and the add background.
     */
    public static final int followedBtnColor = Color.parseColor("#FF999999");//灰色
    public static final int unFollowedBtnColor = Color.parseColor("#FFF97219");//橙色
    public static final int unFollowedBgDrawable = R.drawable.forum_add_community_bg;
    public static final int followedBgDrawable = R.drawable.forum_followed_community_bg;

    public ForumActiveUserContentVH(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        ivIcon = (RTRoundImageView) $(R.id.iv_icon);
        tvUserName = (TextView) $(R.id.tv_username);
        tvUserTitle = (TextView) $(R.id.tv_user_title);
        tvUpNum = (TextView) $(R.id.tv_up_num);
        addAction = (LinearLayout) $(R.id.add_action);
        addIcon = (TextView) $(R.id.add_icon);
        btnFollow = (NGTextView) $(R.id.btn_follow);
        // The whole row and the follow box share this listener, and onClick tells them apart by
        // comparing views.
        itemView.setOnClickListener(this);
        addAction.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing on attach and unsubscribing on detach ties the listener to the window
        // lifetime, so a holder that is off screen gets no follow-state notices.
        FrameworkManager.getInstance().getEnvironment().registerNotification("sns_relationship_follow_user_state_change", this);
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("sns_relationship_follow_user_state_change", this);
    }

    @Override
    public void onClick(View view) {
        if (view == itemView) {//进入个人主页
            PageRouterMapping.USER_HOME.jumpTo(new BundleBuilder2().put("ucid",mData.ucid).build());
        } else if (view == addAction) { //点击关注操作框
            Bundle bundle = new Bundle();
            bundle.putLong("targetUcid", mData.ucid);
            bundle.putString("param_stat_a1", "bbs");
            // The flag maps to status 1 or 0, so a followed row sends the cancel message and an
            // unfollowed row sends the add message.
            String requestMessageName = getMessageStringByFollowStatus(mData.followed ? 1 : 0);
            MsgBrokerFacade.INSTANCE.sendMessageForResult(requestMessageName, bundle, new IResultListener() {
                @Override
                public void onResult(Bundle resultBundle) {
                    FollowUserResult followUserResult = resultBundle.getParcelable("key_bundle_relationship_result");
                    // The result is applied only when its targetUcid matches the row's current
                    // ucid; if the holder has since been rebound to another user, the result is
                    // dropped, and only statuses 1 and 3 change the flag.
                    if (mData.ucid == resultBundle.getLong("targetUcid", 0) && followUserResult != null) {
                        if (followUserResult.getFollowStatus() == 1 || followUserResult.getFollowStatus() == 3) {
                            mData.followed = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * 返回消息体
     */
    private String getMessageStringByFollowStatus(int followStatus) {
        // Statuses 1 and 3 count as already following and give the cancel message, while any other
        // value, 0 included, gives the add message.
        final String noticeKey;
        if (followStatus == 1 || followStatus == 3) {
            noticeKey = "sns_relationship_follow_user_cancel";
        } else {
            noticeKey = "sns_relationship_follow_user_add";
        }
        return noticeKey;
    }

    @Override
    public void onBindItemData(ForumUserData data) {
        super.onBindItemData(data);
        mData = data;
        ImageUtils.loadImageIntoView(ivIcon, data.avatarUrl);
        tvUserName.setText(data.nickName);
        //判断用户类型并设置用户组信息
        if (data.isMaster) { // 版主
            tvUpNum.setVisibility(View.GONE);
            if (TextUtils.isEmpty(data.groupTitle)) {
                tvUserTitle.setVisibility(View.GONE);
            } else {
                tvUserTitle.setVisibility(View.VISIBLE);
                tvUserTitle.setText(data.groupTitle);
            }
        } else {
            tvUserTitle.setVisibility(View.GONE);
            if (data.forumUserType == 2) {
                tvUpNum.setVisibility(View.GONE);
            } else {
                tvUpNum.setVisibility(View.VISIBLE);
                tvUpNum.setText("获赞 " + data.likedCount + "次");
            }
        }
        // The row's ucid is compared with the signed-in account's ucid, so nobody sees a follow
        // box on their own row.
        if (data.ucid == AccountHelper.getAccountManager().getUcid()) { //隐藏自己
            addAction.setVisibility(View.GONE);
        } else {
            addAction.setVisibility(View.VISIBLE);
            // This styling is the same as the branch in checkFollowStatus, so a change here needs
            // the same change there to keep bound rows and notified rows looking alike.
            if (data.followed) {
                btnFollow.setText("已关注");
                btnFollow.setTextColor(followedBtnColor);
                addIcon.setVisibility(View.GONE);
                addAction.setBackgroundResource(followedBgDrawable);
            } else {
                addIcon.setVisibility(View.VISIBLE);
                btnFollow.setText("关注");
                btnFollow.setTextColor(unFollowedBtnColor);
                addAction.setBackgroundResource(unFollowedBgDrawable);
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("sns_relationship_follow_user_state_change".equals(notification.name)) {
            Bundle bundle = notification.bundle;
            // Notices with no bundle, notices for another user and notices with no result object
            // are each dropped by these early returns.
            if(bundle == null){
                return;
            }
            // A missing targetUcid reads as 0, so such a notice is dropped unless the row's ucid
            // is also 0.
            if (mData.ucid != bundle.getLong("targetUcid", 0)) {
                return;
            }
            FollowUserResult followUserResult = notification.bundle.getParcelable("key_bundle_relationship_result");
            if (followUserResult == null) {
                return;
            }
            checkFollowStatus(followUserResult.getFollowStatus());
        }
    }

    /**
     * 检测关注状态，并做相应变化
     */
    private void checkFollowStatus(int followStatus) {
        // Status 1 or 3 sets followed, 0 clears it, and any other value keeps the current flag;
        // the box is restyled from the flag in every case, so status 2 only redraws the existing
        // state.
        if (followStatus == 1 || followStatus == 3) {
            mData.followed = true;
        } else if(followStatus == 0){
            mData.followed = false;
        }
        if (mData.followed) {
            btnFollow.setText("已关注");
            btnFollow.setTextColor(followedBtnColor);
            addIcon.setVisibility(View.GONE);
            addAction.setBackgroundResource(followedBgDrawable);
        } else {
            addIcon.setVisibility(View.VISIBLE);
            btnFollow.setText("关注");
            btnFollow.setTextColor(unFollowedBtnColor);
            addAction.setBackgroundResource(unFollowedBgDrawable);
        }
    }
}
