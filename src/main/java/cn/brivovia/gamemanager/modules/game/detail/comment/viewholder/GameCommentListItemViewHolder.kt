/*
 * Extends the game comment item with a preview of replies in a GameReplyListView. The preview and
 * the bottom divider are shown only when the comment has replies. When the listener is a
 * CommentItemCallback, it is also handed to the reply view.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder

import android.view.View
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment
import cn.brivovia.gamemanager.modules.game.detail.comment.view.GameReplyListView

/**
 * 带预览回复的点评列表样式 [.RES_ID]
 */
class GameCommentListItemViewHolder(itemView: View) : GameCommentItemViewHolder(itemView) {
    private val mLlPreviewReplies: GameReplyListView

    init {
        mLlPreviewReplies = itemView.findViewById<GameReplyListView>(R.id.game_replay_lv)
    }

    override fun onBindItemData(data: GameComment) {
        super.onBindItemData(data)
        mLlPreviewReplies.setDividerVisible(false)

        // Null and empty lists are treated alike: the preview is hidden and the bottom divider
        // turned off.
        val replyList = data.replyList
        if (replyList == null || replyList.isEmpty()) {
            mLlPreviewReplies.visibility = View.GONE
            setBottomDivider(false)
        } else {
            setBottomDivider(true)
            mLlPreviewReplies.setComment(data)
            mLlPreviewReplies.visibility = View.VISIBLE
        }
    }

    override fun onBindItemEvent(data: GameComment, listener: Any) {
        super.onBindItemEvent(data, listener)

        if (this.getListener<Any>() is CommentItemCallback<*, *>) {
            mLlPreviewReplies.setOnCommentViewListener(this, this.getListener<Any>() as CommentItemCallback<*, *>)
        }
    }

    companion object {
        @JvmField
        val RES_ID: Int = R.layout.layout_game_comment_list_item
    }
}
