/*
 * Tracks whether a banner page is showing, so startShow and stopShow run only on a real change
 * between not showing and showing. startShow emits a "SHOW" event.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2

import android.view.View
import app.privitec.callEvent
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder

abstract class BaseBannerV2SubBannerViewHolder<T>(itemView: View) :
    AbsResComponentItemViewHolder<T>(itemView) {

    var isShowing: Boolean = false

    open fun callStartShow() {
        // Repeated start calls with no stop in between do nothing, so "SHOW" is sent once per
        // showing.
        if (isShowing) return
        isShowing = true
        startShow()
    }
    open fun callStopShow() {
        if (!isShowing) return
        isShowing = false
        stopShow()
    }

    open fun startShow() {
        callEvent("SHOW")
    }

    open fun stopShow() {}
}
