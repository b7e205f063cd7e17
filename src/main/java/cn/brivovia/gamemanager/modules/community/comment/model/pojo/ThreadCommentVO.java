/*
 * Defines the comment view object used by the post detail panel and the converters that build it
 * from server ContentComment objects. The list converter maps each element through the single
 * converter, which copies the comment fields. For guests it also applies a locally recorded like,
 * and it copies any embedded replies into ThreadReplyVO objects.
 */
package cn.brivovia.gamemanager.modules.community.comment.model.pojo;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.content.comment.ContentComment;
import cn.brivovia.gamemanager.model.content.comment.ContentReply;
import cn.brivovia.gamemanager.model.content.post.PostUnit;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

import app.visited.VisitedIdStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论对象
 */
public class ThreadCommentVO extends AbsPostDetailPanelData {

    /**
     * Values for dataSourceType, which defaults to TYPE_POST.
     */
    public static final int TYPE_POST = 0; //帖子
    public static final int TYPE_VIDEO = 1; //视频

    public String commentId;
    public long publishTime;
    public User user;
    public String threadRecId;
    public int replyTotal;
    public List<PostUnit> message;
    public boolean godComment;
    public int likes;
    public boolean liked; //you liked
    public int tid;
    public int fid;
    public int floor;
    public boolean isFollow;
    public long nowTime;

    /**
     * View-only state that transform leaves at its defaults; the UI fills these in.
     */
    public int replyContentExpandState = 0;
    public List<ThreadReplyVO> threadReplyList;
    public int commentExpandedState;
    public boolean isHottest;
    public int dataSourceType = TYPE_POST;
    public long postAuthor;

    /**
     * Returns null for a null list and an empty list for an empty one; null elements become null
     * entries.
     */
    public static List<ThreadCommentVO> transform(int fid, String contentId, List<ContentComment> comments, long ruid,
                                                  boolean isHottest) {
        List<ThreadCommentVO> followComment = null;
        if (comments != null) {
            followComment = new ArrayList<>();
            for (ContentComment followCommentInfoDTO : comments) {
                followComment.add(transform(fid, contentId, followCommentInfoDTO, ruid, isHottest));
            }
        }
        return followComment;
    }

    /**
     * Returns null for a null comment; otherwise both fid and boardId get the same value.
     */
    public static ThreadCommentVO transform(int fid, String contentId, ContentComment comment, long ruid,
                                            boolean isHottest) {
        ThreadCommentVO threadCommentVO = null;
        if (comment != null) {
            threadCommentVO = new ThreadCommentVO();
            // Fixed panel type for comment rows in the detail panel.
            threadCommentVO.panelType = 201;
            threadCommentVO.contentId = contentId;
            threadCommentVO.commentId = comment.commentId;
            threadCommentVO.fid = fid;
            threadCommentVO.boardId = fid;
            // The post author passed by the caller, not the comment's own author.
            threadCommentVO.postAuthor = ruid;
            threadCommentVO.user = comment.user;
            threadCommentVO.publishTime = comment.publishTime;
            threadCommentVO.nowTime = comment.nowTime;
            threadCommentVO.message = comment.message;
            threadCommentVO.replyTotal = comment.replyCount;
            threadCommentVO.godComment = comment.godComment;
            threadCommentVO.likes = comment.likeCount;
            threadCommentVO.liked = comment.liked;
            // Only sets true; a false isHottest leaves the field at its default false.
            if (isHottest) {
                threadCommentVO.isHottest = true;
            }

            // 针对未登录的用户，已经点过赞的数据
            if (AccountHelper.getAccountManager().getUcid() == 0) {
                // 表示点过赞，then set liked == true
                if (VisitedIdStore.getInstance().containsFirst(comment.commentId)) {
                    // The server's like state is overridden from the local store for a guest (ucid
                    // 0): a comment with 5 likes whose id is recorded shows as liked with 6 likes.
                    threadCommentVO.liked = true;
                    threadCommentVO.likes++;
                }
            }

            // Embedded replies are copied field by field; a null or empty replyList leaves
            // threadReplyList null.
            if (comment.replyList != null && !comment.replyList.isEmpty()) {
                threadCommentVO.threadReplyList = new ArrayList<>();
                for (ContentReply followReplyInfoDTO : comment.replyList) {
                    ThreadReplyVO threadReplyVO = new ThreadReplyVO();
                    threadReplyVO.commentId = followReplyInfoDTO.commentId;
                    threadReplyVO.replyId = followReplyInfoDTO.replyId;
                    // Needs comment.user to be non-null whenever replies are present, or this
                    // throws NullPointerException.
                    threadReplyVO.threadAuthor = threadCommentVO.user.ucid;
                    threadReplyVO.user = followReplyInfoDTO.user;
                    threadReplyVO.replyTo = followReplyInfoDTO.replyTo;
                    threadReplyVO.content = followReplyInfoDTO.content;
                    threadReplyVO.likeCount = followReplyInfoDTO.likeCount;
                    // The boolean liked flag becomes 1 or 0 on the reply view object.
                    threadReplyVO.liked = followReplyInfoDTO.liked ? 1 : 0;
                    threadCommentVO.threadReplyList.add(threadReplyVO);
                }
            }
        }
        return threadCommentVO;
    }
}
