package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.content.post.Vote;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：投票.
 */
public class PostContentVoteData extends AbsPostDetailPanelData {

    public Vote voteDetail;
}
