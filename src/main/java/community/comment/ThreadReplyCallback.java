/*
 * Listener that reply item views call for user actions on a ThreadReplyVO. All methods but
 * onUserClick also receive the view holder, and the reply, delete and report actions receive the
 * adapter position as well.
 */
package community.comment;

import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadReplyItemViewHolder;

/**
 * 点赞的事件注册接口
 */

public interface ThreadReplyCallback {

    /**
     * 回复点赞状态更新
     */
    void onLikeClick(ThreadReplyItemViewHolder threadReplyViewHolder, ThreadReplyVO threadReplyVo);

    /**
     * Receives the holder and reply as onLikeClick does, plus the adapter position.
     */
    void onReplyClick(ThreadReplyItemViewHolder threadReplyViewHolder, ThreadReplyVO threadReplyVo, int position);

    /**
     * Receives the same holder, reply and adapter position as onReplyClick.
     */
    void onDeleteClick(ThreadReplyItemViewHolder threadReplyViewHolder, ThreadReplyVO threadReplyVo, int position);

    /**
     * 点击回复者头像或昵称
     */
    void onUserClick(ThreadReplyVO threadReplyVO);

    /**
     * 打开举报
     *
     * @param threadReplyVO 当次点击回复的二级评论
     */
    void onReportClick(ThreadReplyItemViewHolder threadReplyViewHolder, ThreadReplyVO threadReplyVO, int position);

    /**
     * Default no-op, so implementers override it only when they handle long presses.
     */
    default void onReplyLongClick(ThreadReplyItemViewHolder helper, ThreadReplyVO voItem) {
    }
}
