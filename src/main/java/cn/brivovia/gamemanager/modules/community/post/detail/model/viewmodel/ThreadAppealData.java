package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：主贴申诉悬浮条 (the post's complain state is in contentDetail).
 */
public class ThreadAppealData extends AbsPostDetailPanelData {

    public ContentDetail contentDetail;
}
