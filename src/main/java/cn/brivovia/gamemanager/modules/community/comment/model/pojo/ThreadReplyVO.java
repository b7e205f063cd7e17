package cn.brivovia.gamemanager.modules.community.comment.model.pojo;

import cn.brivovia.gamemanager.model.content.comment.ContentReply;
import cn.brivovia.gamemanager.model.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复对象: a reply to a comment, with the ucid of the post's author (threadAuthor) to mark the
 * author's replies.
 */
public class ThreadReplyVO {

    public String commentId;
    public String replyId;
    public User user;
    public User replyTo;
    public String content;
    public long publishTime;
    public int likeCount;
    /**
     * 1 when the user liked the reply, 0 when not.
     */
    public int liked;
    public long threadAuthor;

    /**
     * Null for a null reply.
     */
    public static ThreadReplyVO transform(ContentReply reply, long threadAuthor) {
        if (reply == null) {
            return null;
        }
        ThreadReplyVO vo = new ThreadReplyVO();
        vo.commentId = reply.commentId;
        vo.replyId = reply.replyId;
        vo.user = reply.user;
        vo.replyTo = reply.replyTo;
        vo.content = reply.content;
        vo.publishTime = reply.publishTime;
        vo.likeCount = reply.likeCount;
        vo.liked = reply.liked ? 1 : 0;
        vo.threadAuthor = threadAuthor;
        return vo;
    }

    /**
     * Null for a null list; null replies are left out.
     */
    public static List<ThreadReplyVO> transform(List<ContentReply> replies, long threadAuthor) {
        if (replies == null) {
            return null;
        }
        List<ThreadReplyVO> list = new ArrayList<>(replies.size());
        for (ContentReply reply : replies) {
            ThreadReplyVO vo = transform(reply, threadAuthor);
            if (vo != null) {
                list.add(vo);
            }
        }
        return list;
    }
}
