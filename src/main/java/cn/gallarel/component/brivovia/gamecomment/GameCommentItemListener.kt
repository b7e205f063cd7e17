/*
 * Handles clicks and attach events for each comment card in the component's list. Most handlers
 * first let the base CommentItemViewListener run, then report a review_card click with the card's
 * 1-based position and an item_type that names the action. Delete skips the base behavior and
 * opens a confirm dialog whose DeleteConfirmListener performs the deletion. Tracking reads spmc
 * and mData from the owning component through the GameCommentListener passed in.
 */
package cn.gallarel.component.brivovia.gamecomment

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.CommentItemViewListener
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder
import track.metalog.MetaLogTracker

class GameCommentItemListener(private val listener: GameCommentListener, from: String)
    : CommentItemViewListener(from) {
    /**
     * Reports through MetaLogTracker directly with item_type content, while the other handlers go
     * through trackCardStat.
     */
    override fun onItemSelected(holder: GameCommentItemViewHolder, data: GameComment?, position: Int) {
        super.onItemSelected(holder, data, position)
        MetaLogTracker.getInstance().createClickTracker(holder.itemView, listener.commentComponent.spmc)
            .putParam("spmd", "review_card")
            .putParam("game_id", listener.commentComponent.mData.gameId)
            .putParam("game_name", listener.commentComponent.mData.gameName)
            .putParam("position", position + 1)
            .putParam("item_type", "content")
            .markReported()
    }

    override fun onItemDetached(holder: GameCommentItemViewHolder, data: GameComment) {
        super.onItemDetached(holder, data)
    }

    /**
     * Does not call the base method; each attach is reported as a click with item_type url.
     */
    override fun onItemAttached(holder: GameCommentItemViewHolder, data: GameComment) {
        // itemPosition is 0-based here, so the first card reports position 1.
        reportCardClick(listener, "url", holder.itemPosition + 1)
    }

    override fun onUserClick(holder: GameCommentItemViewHolder, data: GameComment) {
        super.onUserClick(holder, data)
        reportCardClick(listener, "profile", holder.itemPosition + 1)
    }

    override fun onCommentDetailClick(holder: GameCommentItemViewHolder, data: GameComment) {
        super.onCommentDetailClick(holder, data)
        reportCardClick(listener, "comment", holder.itemPosition + 1)
    }

    override fun onDeleteClick(holder: GameCommentItemViewHolder, data: GameComment) {
        // The comment is only deleted after the user confirms the dialog
        val listener = DeleteConfirmListener(data, holder)
        CommonDialog.Builder.createDefaultConfirm().showOnCurrentActivityWithListener(listener)
    }

    override fun onLikeClick(holder: GameCommentItemViewHolder, data: GameComment) {
        super.onLikeClick(holder, data)
        reportCardClick(listener, "like", holder.itemPosition + 1)
    }

    override fun onDislikeClick(holder: GameCommentItemViewHolder, data: GameComment) {
        super.onDislikeClick(holder, data)
        reportCardClick(listener, "dislike", holder.itemPosition + 1)
    }

    companion object {
        /**
         * Forwards to the owning listener so all card clicks share one event layout.
         */
        private fun reportCardClick(o: GameCommentListener, s: String, i: Int) {
            o.trackCardStat(s, i)
        }
    }
}
