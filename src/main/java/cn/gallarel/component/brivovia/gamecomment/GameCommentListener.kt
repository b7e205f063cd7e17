/*
 * Holds the component-level listeners of the comment block. It creates the tag and card listeners
 * in init, handles the FAQ and more buttons, and sends card-click statistics. It keeps the owning
 * GameCommentComponent so the child listeners can read its spmc and mData.
 */
package cn.gallarel.component.brivovia.gamecomment

import framework.FrameworkFacade
import app.activity.Notification2
import app.util.BundleBuilder2
import com.r2.diablo.arch.component.navigation.Navigation
import comment.detail.CommentListenerHolder
import track.metalog.SpmEventBuilder

class GameCommentListener(internal val commentComponent: GameCommentComponent) : CommentListenerHolder() {

    override fun onGameScoreFaqBtnClick() {
        Navigation.jumpTo("http://web.example/share?pageType=forum_thread&tid=30455436", null)
    }

    /**
     * Sends the same switch-tab notification as the component's see-all link: tab id dp and no tag
     * type.
     */
    override fun onMoreBtnClick() {
        commentComponent.statMoreClick()
        BundleBuilder2().apply {
            putString("tab_id", "dp")
            putString("tab_name", "点评")
        }.create().let {
            FrameworkFacade.getInstance().environment.sendNotification(
                Notification2.create("notification_switch_tab", it)
            )
        }
    }

    /**
     * Both child listeners receive this instance so that their tracking can reach
     * commentComponent.
     */
    init {
        tagItemListener = GameCommentTagListener(this)
        commentItemListener = GameCommentItemListener(this, "jj")
    }

    /**
     * The position it receives is already 1-based, because the callers add one.
     */
    internal fun trackCardStat(type: String, position: Int) {
        SpmEventBuilder().addSpmC(commentComponent.spmc)
            .addSpmD("review_card")
            .add("game_id", commentComponent.mData.gameId)
            .add("game_name", commentComponent.mData.gameName)
            .add("item_type", type)
            .add("position", position)
            .commitToWidgetClick()
    }
}
