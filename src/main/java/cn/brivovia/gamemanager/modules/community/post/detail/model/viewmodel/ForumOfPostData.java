package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.community.BoardInfo;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子所在的圈子.
 */
public class ForumOfPostData extends AbsPostDetailPanelData {

    public BoardInfo board;
}
