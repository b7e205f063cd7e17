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
    void onReplyLike(ThreadReplyItemViewHolder threadReplyViewHolder, ThreadReplyVO threadReplyVo, int position);

    /**
     * Receives the same holder, reply and position arguments as onReplyLike.
     */
    void onReplyClick(ThreadReplyItemViewHolder threadReplyViewHolder, ThreadReplyVO threadReplyVo, int position);

    void onReplyDelete(ThreadReplyItemViewHolder threadReplyViewHolder, ThreadReplyVO threadReplyVo, int position);

    /**
     * 打开举报
     *
     * @param threadReplyVO 当次点击回复的二级评论
     */
    void onReplyReport(ThreadReplyVO threadReplyVO);

    /**
     * Unlike the other holder-based reply events, no position is passed for a long click.
     */
    void onReplyLongClick(ThreadReplyItemViewHolder helper, ThreadReplyVO voItem);
}
