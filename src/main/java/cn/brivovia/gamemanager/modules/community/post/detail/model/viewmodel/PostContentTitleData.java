package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：标题 and the post's state and counts shown with it.
 */
public class PostContentTitleData extends AbsPostDetailPanelData {

    public String subject;
    public long lastEditTime;
    public long publishTime;
    public long nowTime;
    public int views;
    public int likes;
    public int replies;
    public boolean liked;
    public boolean closed;
    public boolean digest;
    public boolean banned;
    public boolean top;
    public boolean isHot;
    public boolean activity;
    public boolean official;
    public boolean favorited;
    /**
     * 1 when the post carries a vote.
     */
    public int isUpvote;
    public ContentDetail contentDetail;
}
