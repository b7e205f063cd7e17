/*
 * Reads the status bar height in pixels from the platform's internal dimension resource, and
 * returns 0 when that resource cannot be found.
 */
package app.ui.layout

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("InternalInsetResource")
fun Context.getStatusBarHeight(): Int {
    // 获得状态栏高度
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when no such resource exists, so any non-positive id gives a height
    // of 0.
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}
