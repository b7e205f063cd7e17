package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：话题标签.
 */
public class PostContentTagData extends AbsPostDetailPanelData {

    public ContentDetail contentDetail;
}
