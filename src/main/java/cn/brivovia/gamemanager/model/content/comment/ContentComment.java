package cn.brivovia.gamemanager.model.content.comment;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.content.post.PostUnit;
import cn.brivovia.gamemanager.model.user.User;
import java.util.List;

/**
 * 评论
 */
@Keep
public class ContentComment {
    public String commentId;
    public User user;
    public List<PostUnit> message;
    public long publishTime;
    public long nowTime;
    public int replyCount;
    public int likeCount;
    public boolean liked;
    public boolean godComment;
    public List<ContentReply> replyList;

    /**
     * 评论的文字段落连起来
     */
    public String getCommentText() {
        StringBuilder sb = new StringBuilder();
        if (message != null) {
            for (PostUnit unit : message) {
                if (unit != null && "text".equals(unit.type) && unit.getText() != null) {
                    sb.append(unit.getText());
                }
            }
        }
        return sb.toString();
    }
}
