package cn.brivovia.gamemanager.model.content.comment;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.user.User;

/**
 * 评论的回复
 */
@Keep
public class ContentReply {
    public String commentId;
    public String replyId;
    public User user;
    public User replyTo;
    public String content;
    public long publishTime;
    public int likeCount;
    public boolean liked;
}
