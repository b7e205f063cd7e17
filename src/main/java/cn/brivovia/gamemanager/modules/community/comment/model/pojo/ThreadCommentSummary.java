package cn.brivovia.gamemanager.modules.community.comment.model.pojo;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 评论区的头: its title and the number of comments.
 */
public class ThreadCommentSummary extends AbsPostDetailPanelData {

    public String title;
    public int count;
    public boolean shouldShowCount = true;
    public boolean shouldShowDivider;

    public ThreadCommentSummary() {
    }

    public ThreadCommentSummary(String title, int count) {
        this.title = title;
        this.count = count;
    }
}
