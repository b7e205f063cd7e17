package viewext

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Makes the view answer touches that far (px) beyond its left, top, right and bottom edges,
 * through a TouchDelegate on its parent, once it is laid out.
 */
fun View.expandTouchArea(left: Int, top: Int, right: Int, bottom: Int) {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.left -= left
        rect.top -= top
        rect.right += right
        rect.bottom += bottom
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}
