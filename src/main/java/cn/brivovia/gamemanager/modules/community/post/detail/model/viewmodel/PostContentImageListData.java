package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.common.Image;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：短贴的图片列表 (at most 9).
 */
public class PostContentImageListData extends AbsPostDetailPanelData {

    public List<Image> list = new ArrayList<>();
}
