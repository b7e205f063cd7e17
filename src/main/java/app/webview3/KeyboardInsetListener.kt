/*
 * Follows the soft keyboard by watching the global layouts of a view. The first positive visible
 * window height is kept as the baseline, and each later change sets the view's bottom margin to
 * how far the height has shrunk. Registration happens in the constructor, so removeListener must
 * be called once the view is finished with to stop the callbacks.
 */
package app.webview3

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.device.DensityUtils
import log.Logger2
import app.prefs2.SdkEnvironment

class KeyboardInsetListener(view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    private var originHeight: Int = 0
    private var lastHeight: Int = 0
    val view: View = view

    init {
        view?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun removeListener() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val screenRect = Rect()
        view?.getWindowVisibleDisplayFrame(screenRect)
        val currentHeight: Int = screenRect.bottom - screenRect.top
        // A zero or negative frame is ignored and does not set the baseline.
        if (currentHeight <= 0) return
        if (lastHeight == 0) {
            originHeight = currentHeight
            lastHeight = currentHeight
            return
        }
        // Unchanged heights are skipped so layoutParams are not reassigned, since reassigning them
        // requests another layout pass.
        if (lastHeight == currentHeight) return
        lastHeight = currentHeight
        val params = view?.layoutParams
        // Views whose params carry no margins are never adjusted.
        if (params is ViewGroup.MarginLayoutParams) {
            val keyBaseBoardHeight: Int = originHeight - currentHeight
            Logger2.log("KeyboardChangeListener onGlobalLayout() current=$currentHeight origin=$originHeight last=$lastHeight keyboard=$keyBaseBoardHeight")
            // 高度差为0（键盘收起）时也需要重置底部边距
            if (keyBaseBoardHeight >= DensityUtils.dip2px(SdkEnvironment.getInstance().application, 100f) ||
                keyBaseBoardHeight == 0) {
                params.bottomMargin = keyBaseBoardHeight
                view?.layoutParams = params
            }
        }
    }
}
