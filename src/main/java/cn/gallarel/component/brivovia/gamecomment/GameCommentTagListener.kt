/*
 * Reacts to the tag row. Selecting a tag switches to the comment tab for that tag, a click on a
 * tag view is reported for tracking, and a tap does nothing.
 */
package cn.gallarel.component.brivovia.gamecomment

import android.view.View
import framework.FrameworkFacade
import app.activity.Notification2
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentTag
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentTagViewHolder
import track.metalog.MetaLogTracker

class GameCommentTagListener(private val listener: GameCommentListener) : GameCommentTagViewHolder.TagClickListener {
    override fun onTagSelected(commentTag: GameCommentTag, position: Int) {
        BundleBuilder2().apply {
            putString("tab_id", "dp")
            putString("tab_name", "点评")
            // Unlike the more button's notification, this one also carries the tag id, narrowed
            // from Long to Int, under the key type.
            putInt("type", commentTag.tagId.toInt())
        }.create().let {
            FrameworkFacade.getInstance().environment.sendNotification(
                Notification2.create("notification_switch_tab", it)
            )
        }
    }

    override fun onTagTapped(commentTag: GameCommentTag, position: Int) {
    }

    /**
     * Reports the tag click with this card's spmc and bound game, read through the shared
     * listener.
     */
    override fun onTagViewClick(v: View?, commentTag: GameCommentTag, position: Int) {
        MetaLogTracker.getInstance().createClickTracker(v, listener.commentComponent.spmc)
            .putParam("spmd", "review_tab")
            .putParam("game_id", listener.commentComponent.mData.gameId)
            .putParam("game_name", listener.commentComponent.mData.gameName)
            .putParam("position", position)
            .markReported()
    }
}
