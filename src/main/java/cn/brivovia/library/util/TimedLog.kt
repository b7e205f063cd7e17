/*
 * Logs at error level how many milliseconds have passed since a tag was first logged. It can also
 * render the current thread's stack trace as text.
 */
package cn.brivovia.library.util

import android.util.Log
import java.util.HashMap

object TimedLog {
    private val tagStartTimes: MutableMap<String, Long> = HashMap()

    @JvmStatic
    fun getCallerStack(): String {
        val stackTrace = Thread.currentThread().stackTrace
        val sb = StringBuffer()
        // Starts at index 1, which drops the first frame of the trace.
        for (i in 1..<stackTrace.size) {
            sb.append(stackTrace[i].toString()).append('\n')
        }

        return sb.toString()
    }

    @JvmStatic
    fun logWithElapsed(tag: String, message: String) {
        // 如果 Map 中没有该 tag，就记录当前时间作为初始时间
        if (!tagStartTimes.containsKey(tag)) {
            // Only the first call for a tag sets its start time, so that call prints 0 and later
            // calls print the elapsed total.
            tagStartTimes[tag] = System.currentTimeMillis()
        }

        // 计算从开始时间到现在的耗时
        val currentTime = System.currentTimeMillis()
        val startTime = tagStartTimes[tag]!!
        Log.e(tag, "$message >> ${currentTime - startTime}")
    }
}
