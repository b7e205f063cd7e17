/*
 * Shows who liked a post: a "N people liked" label with a row of liker avatars, or a "no user"
 * text when data is null or likes is below 1. Avatars are built in the same order as data.users,
 * and a null voter still adds an item with a null URL. Because the order matches, the index of a
 * tapped avatar picks the same user from that list, and that user's profile is opened. Indexes
 * outside the list and null users are ignored.
 */
package cn.brivovia.gamemanager.modules.community.comment.view.holder;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.ui.view.HorizontalImageItemsView;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentThumbUpData;

import navigator.UserNavigator;

import java.util.ArrayList;
import java.util.List;

public class ThreadCommentVoteUserListViewHolder extends ItemViewHolder<PostContentThumbUpData> {
    public static final int LAYOUT_ID = R.layout.forum_layout_comment_up_vote_user_list;
    private HorizontalImageItemsView mLvVoteUsers;
    private TextView mTvNoUser;

    public ThreadCommentVoteUserListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        mTvNoUser = (TextView) $(R.id.tv_no_user);
        mLvVoteUsers = (HorizontalImageItemsView) $(R.id.comment_lv_vote_user_list);
    }

    @Override
    public void onBindItemData(PostContentThumbUpData data) {
        super.onBindItemData(data);
        if (data == null || data.likes < 1) {
            mTvNoUser.setVisibility(View.VISIBLE);
            mLvVoteUsers.setVisibility(View.GONE);
            return;
        }
        mTvNoUser.setVisibility(View.GONE);
        mLvVoteUsers.setVisibility(View.VISIBLE);
        // Only the non-empty case sets the whole row visible; the empty case above leaves its
        // visibility as it was.
        itemView.setVisibility(View.VISIBLE);
        mLvVoteUsers.setRightText(data.likes + "人赞过");

        List<HorizontalImageItemsView.ImageItem> images = new ArrayList<HorizontalImageItemsView.ImageItem>();
        List<User> voters = data.users;
        if (voters != null) {
            for (final User voter : data.users) {
                images.add(new HorizontalImageItemsView.ImageItem() {
                    @Override
                    public String getImageUrl() {
                        return voter == null ? null : voter.avatarUrl;
                    }
                });
            }
        }
        mLvVoteUsers.setItems(images);
    }

    @Override
    public void onBindItemEvent(final PostContentThumbUpData threadCommentVO, Object bindInfo) {
        super.onBindItemEvent(threadCommentVO, bindInfo);
        mLvVoteUsers.setOnImageItemClickListener(new HorizontalImageItemsView.OnImageItemClickListener() {
            @Override
            public void onImageItemClick(int index, HorizontalImageItemsView.ImageItem imageItem) {
                List<User> list = threadCommentVO == null ? null : threadCommentVO.users;
                if (list == null || index < 0 || index >= list.size()) return;
                User user = list.get(index);
                if (user == null) return;

                UserNavigator.openUserProfile(user.ucid, null, null);
            }
        });
    }
}
