/*
 * Acts as the confirm and cancel callback of the delete-comment dialog. On confirm it asks a
 * GameCommentRemoteModel for the comment's game to delete the comment, then reports the result to
 * the card's view holder. Cancel does nothing.
 */
package cn.gallarel.component.brivovia.gamecomment

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder
import cn.brivovia.library.network.DataCallback

class DeleteConfirmListener(
        private val comment: GameComment,
        private val holder: GameCommentItemViewHolder
) : CommonDialog.DialogListener {
    override fun onDialogConfirm() {
        GameCommentRemoteModel(comment.gameId).deleteComment(comment, object : DataCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                // The server's Boolean is passed to the holder as it is, so a false reply shows
                // the same tip as a failed request.
                holder.showDeleteTips(data!!)
            }

            override fun onFailure(errorCode: String, errorMessage: String) {
                holder.showDeleteTips(false)
            }
        })
    }

    override fun onDialogCancel() {}

}
