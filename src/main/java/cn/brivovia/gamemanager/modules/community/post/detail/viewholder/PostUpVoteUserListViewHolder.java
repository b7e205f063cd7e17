/*
 * Shows who liked a post: a row of liker avatars with a "人赞过" count, or a no-likes text when the
 * count is zero, plus a like button whose icon follows the liked flag. The button asks
 * UpvoteHelper to like or cancel, but the bound data changes only when a "forum_post_upvote"
 * broadcast for the same content id arrives. onNotify then edits the bound PostContentThumbUpData
 * in place and calls updateView. Both notifications are registered in onCreateView, and both are
 * dropped only when "post_detail_destroy" is received.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.content.UpvoteHelper;
import cn.brivovia.gamemanager.business.common.ui.view.HorizontalImageItemsView;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentThumbUpData;
import cn.brivovia.library.imageload.ImageLoader;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import navigator.UserNavigator;

import post.tracker.PostCardTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 点赞列表
 */
public class PostUpVoteUserListViewHolder extends AbsPostDetailViewHolder<PostContentThumbUpData> implements
        HorizontalImageItemsView.OnImageItemClickListener, INotify {
    private HorizontalImageItemsView mUserImages;
    private TextView mTvNoUser;
    private ImageView mBtnVoteUp;

    public PostUpVoteUserListViewHolder(View itemView) {
        super(itemView);
    }

    private void registerNotification() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("post_detail_destroy", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_post_upvote", this);
    }

    private void unregisterNotification() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("post_detail_destroy", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_post_upvote", this);
    }

    @Override
    public void onCreateView(View itemView) {
        mUserImages = (HorizontalImageItemsView) $(R.id.user_images);
        mUserImages.setOnImageItemClickListener(this);
        mTvNoUser = (TextView) $(R.id.tv_no_user);
        mBtnVoteUp = (ImageView) $(R.id.btn_vote_up);
        // The button stays disabled until the request's callback runs, so repeated taps cannot
        // start a second request while one is pending.
        mBtnVoteUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PostContentThumbUpData data = getData();
                if (data == null) {
                    return;
                }
                mBtnVoteUp.setEnabled(false);
                UpvoteHelper.UpvoteCallback upvoteCallback = new UpvoteHelper.UpvoteCallback() {
                    @Override
                    public void onSuccess(String contentId) {
                        mBtnVoteUp.setEnabled(true);

                        HashMap<String, String> resultMap = new HashMap<>();
                        resultMap.put("status", "success");

                        // data.liked is read when the callback runs, not when the tap happened, so
                        // the success event follows any change onNotify made in between.
                        if (data.liked) {
                            PostCardTracker.trackCardItemClick("twzw", getData(), String.valueOf(getData().authorUcid), "like_cancel", resultMap);
                        } else {
                            PostCardTracker.trackCardItemClick("twzw", getData(), String.valueOf(getData().authorUcid), "like", resultMap);

                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mBtnVoteUp.setEnabled(true);
                    }
                };
                // The current liked flag picks the request. A tap event without a result map is
                // tracked at once, apart from the success event sent later by the callback.
                if (data.liked) {
                    UpvoteHelper.cancelUpvote(data.contentId, upvoteCallback);
                    PostCardTracker.trackCardItemClick("twzw", getData(), String.valueOf(getData().authorUcid), "like_cancel", null);

                } else {
                    UpvoteHelper.upvote(data.contentId, upvoteCallback);
                    PostCardTracker.trackCardItemClick("twzw", getData(), String.valueOf(getData().authorUcid), "like", null);
                }
            }
        });

        // Registration happens once per created view, not per bind; the only path that unregisters
        // is the destroy broadcast handled in onNotify.
        registerNotification();
    }

    public void updateView() {
        PostContentThumbUpData data = getData();
        // Count and avatars appear only when likes is positive; with likes at 0 the avatar row is
        // hidden even if users still has entries. A null users list gives an empty avatar row.
        if (data != null && data.likes > 0) {
            mTvNoUser.setVisibility(View.GONE);
            mUserImages.setVisibility(View.VISIBLE);
            mUserImages.setRightText(data.likes + "人赞过");

            List<HorizontalImageItemsView.ImageItem> imageItems = new ArrayList<>();
            List<User> likers = data.users;
            if (likers != null) {
                for (User user : likers) {
                    imageItems.add(new UserAvatarItem(user));
                }
            }
            mUserImages.setItems(imageItems);
        } else {
            mTvNoUser.setVisibility(View.VISIBLE);
            mUserImages.setVisibility(View.GONE);

        }
        // The icon depends only on liked, independent of the count.
        if (data != null && data.liked) {
            mBtnVoteUp.setImageResource(R.drawable.ic_ng_like_sel_icon);
        } else {
            mBtnVoteUp.setImageResource(R.drawable.ic_ng_like_icon);
        }
    }

    @Override
    public void setData(PostContentThumbUpData data) {
        super.setData(data);
        // Every bind repaints, so updateView always works from the data just stored by
        // super.setData.
        updateView();
    }

    @Override
    public void onImageItemClick(int position, HorizontalImageItemsView.ImageItem imageItem) {
        if (imageItem instanceof UserAvatarItem) {
            User user = ((UserAvatarItem) imageItem).user;
            // Only users with a positive ucid open a profile; other avatars ignore the tap.
            if (user != null && user.ucid > 0) {
                UserNavigator.openUserSpace(user.ucid, null, null);
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("forum_post_upvote".equals(notification.key)) {
            if (notification.bundle == null) return;
            PostContentThumbUpData data = getData();
            String contentId = notification.bundle.getString("content_id");
            boolean state = notification.bundle.getBoolean("state");
            // Only the matching content id is updated, and count and avatars are patched locally.
            // Example: likes 3 with state true becomes 4 and the current account's avatar goes
            // first; state false makes it 2 and removes that account's entry. The count never
            // drops below 0.
            if (data != null && contentId.equals(data.contentId)) {
                data.liked = state;
                data.likes = state ? data.likes + 1 : data.likes - 1;
                if (data.likes < 0) {
                    data.likes = 0;
                }
                // 更新头像列表
                if (data.users == null) {
                    // A null list is replaced so that the insert or remove below can run.
                    data.users = new ArrayList<>();
                }
                if (!state) {
                    data.liked = false;
                    Iterator<User> iterator = data.users.iterator();
                    while (iterator.hasNext()) {
                        // Only the first entry whose ucid equals the account's ucid is removed;
                        // the break also ends iteration right after the removal.
                        if (iterator.next().ucid == AccountHelper.getAccountManager().getUcid()) {
                            iterator.remove();
                            break;
                        }
                    }
                } else {
                    data.liked = true;
                    // The inserted liker is built from the account manager and has only ucid and
                    // avatarUrl set.
                    User user = new User();
                    user.ucid = AccountHelper.getAccountManager().getUcid();
                    user.avatarUrl = AccountHelper.getAccountManager().getUserAvatarUrl();
                    data.users.add(0, user);
                }
                updateView();
            }
        } else if ("post_detail_destroy".equals(notification.key)) {
            // 取消通知注册
            unregisterNotification();
        }
    }

    /**
     * Adapts a User to HorizontalImageItemsView; onImageItemClick reads the user field back to
     * open the profile.
     */
    public static class UserAvatarItem implements HorizontalImageItemsView.ImageItem {
        public final User user;

        public UserAvatarItem(User user) {
            this.user = user;
        }

        @Override
        public String getImageUrl() {
            // A null user or an empty avatarUrl falls back to the logged-out avatar drawable.
            if (user != null && !TextUtils.isEmpty(user.avatarUrl)) {
                return user.avatarUrl;
            }
            return ImageLoader.getResourceUrl(R.drawable.ng_me_avatar_nologin_img);
        }
    }
}
