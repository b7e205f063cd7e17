package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;

/**
 * Events raised by comment item views. Each method gets the holder that raised the event and its
 * bound data. onLikeChanged also gets the new like count, onReplyItemClick the reply tapped and
 * onVoteClick the vote value. There are no default methods, so implementations must handle every
 * event; CommentItemViewListener handles them all and is the class to extend.
 */
public interface CommentItemCallback<VH extends ItemViewHolder, D> {

    /**
     * header区域点击事件
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onHeaderClick(VH viewHolder, D data);

    /**
     * 头像点击事件
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onAvatarClick(VH viewHolder, D data);

    /**
     * 评论文字内容的点击事件
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onContentClick(VH viewHolder, D data);

    /**
     * 展开点击事件
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onExpandClick(VH viewHolder, D data);

    /**
     * 点赞
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onLikeChanged(VH viewHolder, D data, long laudCount);

    /**
     * 点击回复内容
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onReplyItemClick(VH viewHolder, D data, GameCommentReply reply);

    /**
     * 查看更多
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onMoreClick(VH viewHolder, D data);

    /**
     * 分享
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onShareClick(VH viewHolder, D data);

    /**
     * 收起
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onCollapseClick(VH viewHolder, D data);

    /**
     * 删除
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onDeleteClick(VH viewHolder, D data);

    /**
     * 举报
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onReportClick(VH viewHolder, D data);

    /**
     * 更多，再加载
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onLoadMoreClick(VH viewHolder, D data);

    /**
     * 加载出错，重试
     *
     * @param viewHolder viewholder
     * @param data       data
     */
    void onRetryClick(VH viewHolder, D data);

    /**
     * 点击赞踩
     */
    void onVoteClick(VH viewHolder, D data, int vote);

    /**
     * 整条评论的点击
     */
    void onItemClick(VH viewHolder, D data);

    /**
     * 赞
     */
    void onLikeClick(VH viewHolder, D data);

    /**
     * 踩
     */
    void onDislikeClick(VH viewHolder, D data);

    /**
     * 作者头像或昵称的点击
     */
    void onUserClick(VH viewHolder, D data);

    /**
     * 关注作者
     */
    void onFollowClick(VH viewHolder, D data);

    /**
     * 进入评论详情
     */
    void onCommentDetailClick(VH viewHolder, D data);

    /**
     * 回复按钮的点击
     */
    void onReplyClick(VH viewHolder, D data);

    /**
     * 点击某条回复; reply is null when no particular reply was tapped.
     */
    void onReplyClick(VH viewHolder, D data, GameCommentReply reply);

    /**
     * 评论内容中链接的点击
     */
    void onLinkClick(VH viewHolder, D data);

    /**
     * 评论内容被展开
     */
    void onContentExpand(VH viewHolder, D data);

    /**
     * The holder was bound to data at the given adapter position.
     */
    void onItemBind(VH viewHolder, D data, int position);

    /**
     * The item became visible to the user.
     */
    void onItemShow(VH viewHolder, D data);

    /**
     * The item left the screen after being visible for visibleDuration milliseconds.
     */
    void onItemHide(VH viewHolder, D data, long visibleDuration);

    /**
     * How long, in milliseconds, the item was seen.
     */
    void onExposureDuration(VH viewHolder, D data, long exposureDuration);

    void onItemSelected(VH viewHolder, D data, int position);

    void onItemAttached(VH viewHolder, D data);

    void onItemDetached(VH viewHolder, D data);

    void onItemBound(VH viewHolder, D data);

    void onItemRecycled(VH viewHolder, D data);

}
