/*
 * Exposes a WindVane JS bridge plugin through which web pages can ask whether their webview is a
 * unified container, read cached page statistics, and record a custom finish time. Both cache
 * calls use the webview's hashCode as the key, so the stat lookup and the finish-time report match
 * only for the same webview instance. execute returns true for each handled action and false for a
 * null callback context or an unrecognised action.
 */
package com.r2.diablo.container_stat.bridge

import android.os.SystemClock
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.util.TaoLog
import android.view.View
import com.alibaba.fastjson.JSON
import com.r2.diablo.container_stat.ContainerStat
import com.r2.diablo.container_stat.R
import com.r2.diablo.container_stat.StatCacheManager
import org.json.JSONObject

class ContainerBridge : WVApiPlugin() {

    companion object BridgeCompanion {
        /**
         * Also used as the log tag when the callback context is missing.
         */
        const val BRIDGE_NAME = "container"

        private const val AC_IS_UNIFIED_CONTAINER = "isCaldeTro"
        private const val AC_GET_CONTAINER_STAT = "getContainerStat"
        private const val AC_REPORT_PAGE_CUSTOM_FINISH_TIME = "reportPageCustomFinishTime"

        private const val RESULT_KEY = "result"
    }

    override fun execute(action: String?, params: String?, context: WVCallBackContext?): Boolean {
        if (context == null) {
            TaoLog.d(BRIDGE_NAME, "WVApiPlugin $BRIDGE_NAME error, context is null!")
            return false
        }
        when (action) {
            AC_IS_UNIFIED_CONTAINER -> {
                var isCaldeTro = false
                ((context.webview as? View)?.getTag(R.id.unified_web_container) as? Boolean)?.let {
                    isCaldeTro = it
                }
                val result = WVResult().apply {
                    addData(RESULT_KEY, isCaldeTro)
                }
                context.success(result)
                return true
            }

            AC_GET_CONTAINER_STAT -> {
                try {
                    // A null webview passes a null key to the cache lookup.
                    val stat: ContainerStat? = StatCacheManager.getCachedStat(context.webview?.hashCode())
                    if (stat != null) {
                        val result = WVResult().apply {
                            // The stat is serialised with fastjson and then reparsed into an
                            // org.json JSONObject before it is handed to addData.
                            val jsonStr = JSON.toJSONString(stat)
                            val jsonObj = JSONObject(jsonStr)
                            addData(RESULT_KEY, jsonObj)
                        }
                        context.success(result)
                    } else {
                        context.error("未找到url对应的页面统计信息")
                    }
                } catch (e: Exception) {
                    context.error("参数解析错误")
                }
                return true
            }

            AC_REPORT_PAGE_CUSTOM_FINISH_TIME -> {
                val webview = context.webview
                if (webview != null) {
                    // uptimeMillis counts from boot, excludes deep sleep and never goes backwards,
                    // so it suits measuring intervals.
                    StatCacheManager.cacheCustomFinishTime(webview.hashCode(),
                        SystemClock.uptimeMillis())
                    context.success()
                } else {
                    context.error(WVResult.RET_CLOSED)
                }
                return true
            }
        }

        // Reached for a null or unknown action, which lets WindVane treat the call as unhandled.
        return false
    }

}
