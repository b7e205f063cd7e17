package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：加载数据
 */
public class PostLoadingData extends AbsPostDetailPanelData {
}
