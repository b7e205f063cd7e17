/*
 * Reports click and exposure statistics for the sandbox clear feature through companion functions.
 * View-based events build a tracker on the given view under the spmC "sandbox" and tag it with a
 * spmd value. View-free events go through SpmEventBuilder and are committed straight away.
 */
package cn.brivovia.sandbox.stat

import android.text.TextUtils
import android.view.View
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

/**
 * @ClassName SandboxClearStat
 * @Description 云游清空相关统计
 */
class SandboxClearStat {
    companion object {
        private val sandBoxSpmC = "sandbox"
        private val dialogSpmC = "box_pop"

        /**
         * Does nothing when view is null; otherwise the tracker carries the game id and name next
         * to spmd "game".
         */
        fun statClearGame(view: View?, gameId: Int, gameName: String) {
            view?.apply {
                MetaLogTracker.getInstance().createClickTracker(view,sandBoxSpmC)
                    .putParam("spmd","game")
                    .putParam("game_id", gameId)
                    .putParam("game_name", gameName)
            }
        }

        fun statClearCheck(view: View?) {
            view?.apply {
                MetaLogTracker.getInstance().createClickTracker(this,sandBoxSpmC)
                    .putParam("spmd","check")
            }
        }

        fun statClearExpandExpose(view: View?) {
            view?.apply {
                MetaLogTracker.getInstance().createCustomTracker(this,sandBoxSpmC)
                    .putParam("spmd","expand")
            }
        }

        fun statClearExpandClick() {
            SpmEventBuilder().addSpmC(sandBoxSpmC)
                .addSpmD("expand")
                .commitToWidgetClick()
        }


        fun statClearDialog(isClick: Boolean, spmd: String? = null) {
            SpmEventBuilder()
                .addSpmC(dialogSpmC).apply {
                    // A null or empty spmd leaves the event with only the spmC "box_pop"; isClick
                    // then chooses a click commit over an exposure commit.
                    if (!TextUtils.isEmpty(spmd)) addSpmD(spmd)
                    if (isClick) {
                        commitToWidgetClick()
                    } else {
                        commitToWidgetExpose()
                    }
                }
        }
    }
}
