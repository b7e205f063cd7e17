/*
 * Binds a post's vote data to a VoteListView and records a post-card tracking event on each bind.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentVoteData;
import cn.brivovia.gamemanager.modules.community.vote.VoteListView;

import post.tracker.PostCardTracker;

public class PostContentVoteViewHolder extends AbsPostDetailViewHolder<PostContentVoteData> {

    private final VoteListView voteListView;

    public PostContentVoteViewHolder(View itemView) {
        super(itemView);
        // Unlike the other holders, this one looks up its view in the constructor, which lets the
        // field be final.
        voteListView = (VoteListView) $(R.id.forum_vote_list);
    }

    @Override
    public void setData(PostContentVoteData data) {
        super.setData(data);
        // super.setData runs even for null data; the list and the tracker are touched only when
        // data is present. setPostContentVoteData is called after the list's setData.
        if (data != null) {
            voteListView.setData(data.contentId, data.voteDetail);
            // 帖子卡片 统计埋点
            PostCardTracker.trackCardClick(itemView, "twzw",
                    getData(), String.valueOf(data.authorUcid), "toupiao", -1, null);
            voteListView.setPostContentVoteData(data);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
