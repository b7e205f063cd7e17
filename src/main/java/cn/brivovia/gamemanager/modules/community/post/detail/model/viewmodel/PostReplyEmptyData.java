package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;


import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：没有回复时的占位.
 */
public class PostReplyEmptyData extends AbsPostDetailPanelData {
}
