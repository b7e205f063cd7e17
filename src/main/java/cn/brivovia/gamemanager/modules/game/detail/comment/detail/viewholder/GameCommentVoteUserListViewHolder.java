/*
 * Row listing the avatars of users who liked the comment. A tap on the strip opens the full liker
 * list, and a tap on one avatar opens that user's home page. Views are looked up in onCreateView
 * instead of the constructor. onBindItemData chooses between a "no users" text and the avatar
 * strip. onBindItemEvent attaches an avatar click listener that captures the detail being bound.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.view.HorizontalImageItemsView;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentDetail;
import cn.brivovia.library.nav.NGNavigation;

import bundle.BundleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞用户列表条目
 */
public class GameCommentVoteUserListViewHolder extends
        ItemViewHolder<GameCommentDetail> implements View.OnClickListener {

    public final static int RES_ID = R.layout.layout_game_comment_support_users;
    private TextView mTvNoUser;
    private HorizontalImageItemsView mLvVoteUsers;

    public GameCommentVoteUserListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the strip are handled. It is visible only after a bind with a non-null
        // comment, so commentId is available at that point.
        if (view == mLvVoteUsers) {
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_COMMENT_SUPPORT_USERS, new BundleBuilder().putString("comment_id", getData().comment.commentId).create());
        }
    }

    @Override
    public void onCreateView(View itemView) {
        mTvNoUser = (TextView) $(R.id.tv_no_user);
        mLvVoteUsers = (HorizontalImageItemsView) $(R.id.comment_lv_vote_user_list);
        mLvVoteUsers.setOnClickListener(this);
    }

    @Override
    public void onBindItemData(GameCommentDetail detail) {
        super.onBindItemData(detail);
        // The placeholder is shown when the detail or comment is missing, likeCount is zero or
        // less, or supportUsers is null or empty. For example, likeCount 5 with an empty list
        // still shows the placeholder.
        if (detail == null || detail.comment == null || detail.comment.likeCount <= 0
                || detail.supportUsers == null || detail.supportUsers.isEmpty()) {
            mTvNoUser.setVisibility(View.VISIBLE);
            mLvVoteUsers.setVisibility(View.GONE);
            return;
        } else {
            mTvNoUser.setVisibility(View.GONE);
            mLvVoteUsers.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
        }
        // For example, likeCount 12 produces "12人赞过".
        mLvVoteUsers.setRightText(detail.comment.likeCount + "人赞过");
        List<HorizontalImageItemsView.ImageItem> imageItems = new ArrayList<>();
        if (detail.supportUsers != null) {
            // 最多展示6个头像
            for (int i = 0; i < detail.supportUsers.size() && i != 6; i++) {
                final User supportUser = detail.supportUsers.get(i);
                imageItems.add(new HorizontalImageItemsView.ImageItem() {
                    @Override
                    public String getImageUrl() {
                        return supportUser == null ? null : supportUser.avatarUrl;
                    }
                });
            }
        }
        mLvVoteUsers.setItems(imageItems);
    }

    @Override
    public void onBindItemEvent(final GameCommentDetail detail, Object extras) {
        super.onBindItemEvent(detail, extras);
        // Replaced on every bind, so the listener always reads the currently bound detail. The
        // position is checked against the bounds of supportUsers, a null user is ignored, and the
        // user's ucid is passed as a long.
        mLvVoteUsers.setOnImageItemClickListener(new HorizontalImageItemsView.OnImageItemClickListener() {
            @Override
            public void onImageItemClick(int position, HorizontalImageItemsView.ImageItem imageItem) {
                List<User> vUsers = detail == null ? null : detail.supportUsers;
                if (vUsers != null && (position >= 0 && position < vUsers.size())) {
                    final User userItem = vUsers.get(position);
                    if (userItem == null) {
                        return;
                    }
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.USER_HOME, new BundleBuilder().putLong("ucid", userItem.ucid).create());
                }
            }
        });
    }
}
