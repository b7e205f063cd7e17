package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import java.util.ArrayList;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：长贴正文里的一张图片; images holds all the post's image urls for the viewer.
 */
public class PostContentImgData extends AbsPostDetailPanelData {

    public String url;
    public int width;
    public int height;
    public long size;
    public ArrayList<String> images;
}
