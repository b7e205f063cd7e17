/*
 * Exposes screenshot monitoring to the web page through two action names. Start lazily builds a
 * ScreenshotObserver and registers it. Each screenshot posts a "screen_shot_change" event to this
 * plugin's WebView, carrying the image uri under "url". Stop unregisters the observer and drops
 * it, so the next start builds a fresh one. While an observer exists, onPause unregisters it,
 * onResume registers it again and onDestroy unregisters it.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin

import android.content.Context
import android.net.Uri
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import app.activity.FrameworkManager
import cn.brivovia.library.util.JsonUtil
import com.alibaba.fastjson.JSONObject
import screen.ScreenshotObserver

/**
 * 截屏监听 通用能力
 */
class NGScreenshotWvBridge : WVApiPlugin() {

    /**
     * Null before the first start and again after stop; the lifecycle hooks act only while it is
     * set.
     */
    private var mScreenshotObserver: ScreenshotObserver? = null

    private val START_SCREEN_SHOT_MONITOR = "start_screen_shot_monitor"
    private val STOP_SCREEN_SHOT_MONITOR = "stop_screen_shot_monitor"


    private fun initScreenObserver() {
        // Uses the context from FrameworkManager, not one taken from the WebView.
        val context: Context = FrameworkManager.getContext()
        mScreenshotObserver = ScreenshotObserver(context).apply {
            updateListener(object : ScreenshotObserver.OnScreenshotListener {
                override fun onScreenshotTaken(uri: Uri?) {
                    // 通知html
                    val data: MutableMap<String, Any?> = JSONObject()
                    data["url"] = uri?.toString()
                    WVStandardEventCenter.postNotificationToJS(
                        mWebView,
                        "screen_shot_change",
                        JsonUtil.toJsonString(data)
                    )
                }
            })
        }
    }

    /**
     * Returns true for the two known actions and false for any other action string, including
     * null.
     */
    override fun execute(action: String?, params: String?, callbackContext: WVCallBackContext?): Boolean {
        when (action) {
            START_SCREEN_SHOT_MONITOR -> {
                if (mScreenshotObserver == null) {
                    initScreenObserver()
                }

                // initScreenObserver always assigns the field, so this block runs; a second start
                // while registered reports "already start" instead of registering twice.
                mScreenshotObserver?.apply {
                    val result = WVResult()
                    if (registered) {
                        result.addData("msg", "already start")
                    } else {
                        register()
                        result.addData("msg", "start success")
                    }
                    callbackContext?.success(result)
                }

                return true
            }

            // Stop still reports success when monitoring was never started.
            STOP_SCREEN_SHOT_MONITOR -> {
                val result = WVResult()

                mScreenshotObserver?.unregister()
                mScreenshotObserver = null
                result.addData("msg", "stop success")
                callbackContext?.success(result)

                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        mScreenshotObserver?.unregister()
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops delivery; the observer object is kept so onResume can register it again.
        mScreenshotObserver?.unregister()
    }

    override fun onResume() {
        super.onResume()
        mScreenshotObserver?.register()
    }
}
