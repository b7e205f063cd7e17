package community.comment;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadCommentViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;

/**
 * 点赞、评论的事件注册接口
 */
public interface ThreadCommentCallback {
    /**
     * 评论点赞状态更新
     *
     * @param threadCommentVo 主评论
     */
    void onCommentLike(ThreadCommentVO threadCommentVo);

    /**
     * 打开二级回复页面
     *
     * @param threadCommentVo 当次点击回复的主评论
     */
    void onCommentClick(ThreadCommentVO threadCommentVo);

    /**
     * 打开分享
     *
     * @param threadCommentVo 主评论
     */
    void onCommentShare(ThreadCommentVO threadCommentVo);

    /**
     * 打开举报
     *
     * @param threadCommentVo 主评论
     */
    void onCommentReport(ThreadCommentVO threadCommentVo);

    /**
     * 回复点赞状态更新
     *
     * @param threadReplyVO 当次点击回复的二级评论
     */
    void onReplyLike(ItemViewHolder<ThreadCommentVO> commentVoItemViewHolder, ThreadCommentVO threadCommentVo, ThreadReplyVO threadReplyVO);
    /**
     * 打开二级回复页面
     *
     * @param threadReplyVO 当次点击回复的二级评论
     */
    void onReplyClick(ItemViewHolder<ThreadCommentVO> commentVoItemViewHolder, ThreadCommentVO threadCommentVo, ThreadReplyVO threadReplyVO);

    /**
     * Unlike the event methods, this is a getter: callers get the log builder from the implementer
     * instead of passing one in.
     */
    BizLogBuilder getBizLogBuilder();

    /**
     * 展开回复
     */
    void onExpandReplies(ThreadCommentViewHolder commentVoItemViewHolder, ThreadCommentVO threadCommentVo);

    /**
     * 点击查看更多回复, before the next page of replies is loaded
     */
    default void onShowMoreClick(ThreadCommentVO threadCommentVo) {
    }

    /**
     * 收回回复
     */
    void onCollapseReplies(ThreadCommentViewHolder commentVoItemViewHolder, ThreadCommentVO threadCommentVo);
}
