/*
 * Declares an abstract listener holding two optional, reassignable sub-listeners for comment items
 * and tags, and requiring subclasses to handle the more button and the score FAQ button.
 */
package comment.detail

import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.CommentItemViewListener
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentTagViewHolder

import matrix.component.BaseListener

abstract class CommentListenerHolder(
    var commentItemListener: CommentItemViewListener? = null,
    var tagItemListener: GameCommentTagViewHolder.TagClickListener? = null) : BaseListener {

    abstract fun onMoreBtnClick()

    abstract fun onGameScoreFaqBtnClick()
}
