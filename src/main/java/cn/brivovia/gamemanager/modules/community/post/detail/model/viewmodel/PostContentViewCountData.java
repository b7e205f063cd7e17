/*
 * Panel data holding a post's read count in views.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 阅读量数据
 */
public class PostContentViewCountData extends AbsPostDetailPanelData {

    public int views; // 阅读量数据
}
