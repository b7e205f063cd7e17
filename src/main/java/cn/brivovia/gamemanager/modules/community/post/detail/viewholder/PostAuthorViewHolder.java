/*
 * Binds a post author's header: avatar, formatted nickname, user label, a minute-precision time
 * and an optional IP location line. setData stores the item and runs update, which does nothing
 * unless both the item and its user are present. Tapping anywhere on the row opens the author's
 * home page and logs a click; while attached, the holder is registered for the follow/unfollow
 * state-change notification.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostUserInfoData;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.uikit.generic.NGTextView;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.library.util.TimeUtils;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.UserLabelHelper;

import navigator.UserNavigator;

import app.activity.FrameworkManager;

import post.tracker.PostCardTracker;

public class PostAuthorViewHolder extends AbsPostDetailViewHolder<PostUserInfoData> implements View.OnClickListener, INotify {

    private NGImageView mAuthorAvatar;
    private TextView mAuthorName;
    private NGTextView mAuthorTitle;
    private TextView mDateTime;
    private TextView mIpLocation;

    public PostAuthorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View convertView) {
        super.onCreateView(convertView);

        mAuthorAvatar = $(R.id.author_avatar);
        mAuthorName = $(R.id.author_name);
        mAuthorTitle = $(R.id.author_title);

        mDateTime = $(R.id.author_date_time);
        mIpLocation = $(R.id.author_ip_location);

        // The whole row is the click target, which is why onClick compares the clicked view with
        // itemView.
        itemView.setOnClickListener(this);
    }

    @Override
    public void setData(PostUserInfoData data) {
        super.setData(data);
        update();
    }

    /**
     * The time shown is lastEditTime when it is positive, otherwise publishTime, so a post never
     * edited (lastEditTime 0) shows when it was published.
     */
    private void update() {
        PostUserInfoData data = getData();
        if (data == null || data.user == null) {
            return;
        }

        User user = data.user;
        ImageUtils.loadImageIntoView(mAuthorAvatar, user.avatarUrl);

        String nickName = FileSizeUtil.formatText(user.nickName);
        mAuthorName.setText(nickName);

        UserLabelHelper.showUserLabel(
                user,
                mAuthorTitle,
                10,
                true,
                true);

        // 显示更新时间
        if (data.lastEditTime > 0) {
            // 显示更新时间
            mDateTime.setText(TimeUtils.formatMinuteDateTime(data.lastEditTime));
        } else {
            // 显示发表时间
            mDateTime.setText(TimeUtils.formatMinuteDateTime(data.publishTime));
        }

        // A null or empty ipLocation hides the line with GONE so it takes no space; otherwise the
        // text comes from the ip_location_from format string.
        if (TextUtils.isEmpty(data.user.ipLocation)) {
            mIpLocation.setVisibility(View.GONE);
        } else {
            mIpLocation.setVisibility(View.VISIBLE);
            mIpLocation.setText(getContext().getString(R.string.ip_location_from, data.user.ipLocation));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister on detach so that off-screen, recycled holders do not stay
        // registered.
        FrameworkManager.getInstance().getEnvironment().registerNotification("sns_relationship_follow_unfollow_user_state_change", this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("sns_relationship_follow_unfollow_user_state_change", this);
    }

    @Override
    public void onClick(View v) {
        // mPanelData is null until the first setData, so taps before binding do nothing.
        if (mPanelData == null) return;
        if (v == itemView) {
            if (((PostUserInfoData) mPanelData).user != null) {
                UserNavigator.jumpToUserHome(((PostUserInfoData) mPanelData).user.ucid, null, null);
            }
            // The click is logged even when user is null, and it uses authorUcid from the item
            // rather than the user's ucid.
            PostCardTracker.trackCardItemClick(
                    "twzw", getData(), "" + ((PostUserInfoData) getData()).authorUcid, "user", null
            );
        }
    }

}
