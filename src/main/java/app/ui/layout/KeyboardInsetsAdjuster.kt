/*
 * Keeps a view clear of the on-screen keyboard by padding it. attach sets the window to resize
 * mode, saves the decor view's system UI flags, and registers a global layout listener on the
 * view. On each layout pass, the listener compares the visible window frame with the view's height
 * and pads the view when the frame has shrunk. detach restores the saved flags, sets
 * ADJUST_NOTHING, and removes the listener, so calls should come in attach-then-detach pairs.
 */
package app.ui.layout

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

/**
 * 键盘适配器
 *
 * 确保view在键盘弹起时不被遮挡
 */
class KeyboardInsetsAdjuster(
    var activity: Activity,
    /**
     * 需要适配的view
     */
    var view: View
) {

    /**
     * Set only by attach; while it is null, the listener does nothing.
     */
    private var attachedView: View? = null

    /**
     * Stored because a view's tree observer can be replaced. detach must remove the listener from
     * the observer it was added to, if that observer is still alive.
     */
    private var attachedObserver: ViewTreeObserver? = null

    /**
     * Captured in attach so that detach can write the same flags back.
     */
    private var originalSystemUiVisibility = 0

    /**
     * Example: if the view is 2000 px tall and the visible frame is 1200 px tall with its bottom
     * at 1200, then 1200 < 1500, so the bottom padding becomes 2000 - 1200 = 800.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        attachedView?.apply {
            val visibleDisplayFrame = Rect()
            attachedView?.getWindowVisibleDisplayFrame(visibleDisplayFrame)

            // The 75% threshold treats small frame changes as no keyboard. The keyboard must hide
            // more than a quarter of the view's height before padding is applied.
            val heightDiff = visibleDisplayFrame.height().toFloat() < height * 0.75f
            if (heightDiff) {
                val leftPadding = visibleDisplayFrame.left
                val rightPadding = width - visibleDisplayFrame.right
                val bottomPadding = height - visibleDisplayFrame.bottom
                setPadding(leftPadding, 0, rightPadding, bottomPadding)
            } else {
                // Zeroing all four sides also clears any padding the view had before it was
                // attached.
                setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * 激活适配器
     */
    fun attach() {
        // Resize mode makes the visible display frame shrink when the keyboard shows, which the
        // listener relies on.
        activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Falls back to 0 when there is no window or decor view.
        originalSystemUiVisibility = activity.window?.decorView?.systemUiVisibility ?: 0
        attachedView = view
        attachedObserver = view.viewTreeObserver
        attachedObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * 关闭适配器
     */
    fun detach() {
        // Writes back the flags saved in attach, even if they were changed while the adjuster was
        // attached.
        activity.window?.decorView?.systemUiVisibility = originalSystemUiVisibility
        activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // A dead observer throws if it is used, so in that case the listener is removed through
        // the view's current observer.
        attachedObserver?.apply {
            if (isAlive) {
                removeOnGlobalLayoutListener(layoutListener)
            } else {
                attachedView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
            }
        }
    }

}
