/*
 * Filters rapid repeat clicks: onClick forwards to onDebouncedClick only when more than
 * debounceInterval milliseconds have passed since the last forwarded click, tracked per listener
 * instance.
 */
package app

import android.view.View

/**
 * @描述: 防抖动的点击监听器
 */
abstract class DebouncedClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > debounceInterval) {
            lastClickTime = currentTime
            onDebouncedClick(v)
        }
    }

    companion object {
        /**
         * Shared by every listener instance, so setting debounceInterval changes all of them at
         * once.
         */
        private var debounceIntervalMs = 500L

        /**
         * @描述: 设置防抖的时间间隔
         * @param debounceInterval 时间间隔（毫秒）
         */
        var debounceInterval: Long
            get() = debounceIntervalMs
            set(interval) {
                debounceIntervalMs = interval
            }
    }

    abstract fun onDebouncedClick(v: View)
}
