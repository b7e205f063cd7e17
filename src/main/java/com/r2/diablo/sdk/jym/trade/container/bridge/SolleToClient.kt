/*
 * Bridges page JavaScript to native handlers: each exported method logs its inputs, packs them
 * into a fastjson JSONObject and forwards an action name to the handler that DiablobaseWebView
 * returns for that name, always passing the held container. Commands go through execute, which may
 * carry a callback, while getters go through syncExecute and return the handler's string reply,
 * sometimes turned into an Int or a Boolean. The three start...ByNative methods log a start event
 * under a fresh UUID. In the async callback they log success or failure under that UUID and run
 * the page function the caller named. The only state is the container, so calls need no set order.
 */
package com.r2.diablo.sdk.jym.trade.container.bridge

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.r2.diablo.sdk.jym.trade.stat.BizLogBuilder
import ext.withJymTradePrefix
import log.Logger2
import app.device.JsonUtils
import java.util.UUID

/**
 * Kept from code shrinking because its methods are looked up by name from page JavaScript; the
 * container is handed to every handler so it can act on the page that made the call.
 */
@Keep
class SolleToClient(private val container: IHybridContainer) {

    /**
     * Looks up the handler for the action on every call and runs it asynchronously; with no
     * callback the page gets no reply. Bridge methods are invoked on the WebView's bridge thread,
     * not the main thread, so this call starts there too.
     */
    private fun execute(action: String, args: JSONObject? = null,
                        callback: IWVBridgeHandler.Callback? = null) {
        DiablobaseWebView.getInstance().getDiabloExtWVApiHandler(action).handleAsync(container, action, args, callback)
    }

    /**
     * Blocks the bridge call until the handler returns; its string reply, or null, goes back to
     * JavaScript as is or is converted by the caller.
     */
    private fun syncExecute(action: String, args: JSONObject? = null): String? {
        return (DiablobaseWebView.getInstance().getDiabloExtWVApiHandler(action).handleSync(container, action, args))
    }

    /**
     * Sends closeWindow with no arguments; finishActivity below sends the same action.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun closeWindow() {
        execute("closeWindow")
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun closeSolleTo() {
        Logger2.log("SolleToClient: closeSolleTo; ".withJymTradePrefix())
        execute("closeSolleTo")
    }

    /**
     * HybridContainer提供方法，打开新窗口
     * @param openType String?
     * @param pageType String?
     * @param url String?
     * @param title String?
     * @param expandJson String? 仅打印日志，不传给处理器
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun openWindow(openType: String?, pageType: String?, url: String?, title: String? = null, expandJson: String? = null) {
        Logger2.log(("SolleToClient: openWindow; openType =" +
                "$openType, pageType =$pageType, url=$url, title=$title, expandJson= $expandJson").withJymTradePrefix())

        // Each of the four keys is set even when its value is null, so the handler always sees the
        // same key set.
        val jsonObject = JSONObject()
        jsonObject["openType"] = openType

        jsonObject["pageType"] = pageType

        jsonObject["url"] = url

        jsonObject["title"] = title

        execute("openWindow", jsonObject)
    }

    /**
     * JavaScript cannot use Kotlin default parameters, because the bridge matches methods by name
     * and argument count, so this four-argument form and the three-argument one below exist for
     * pages that omit trailing arguments.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun openWindow(openType: String?, pageType: String?, url: String?, title: String? = null) {
        openWindow(openType, pageType, url, title, null)
    }

    /**
     * Three-argument form: title and expandJson both become null.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun openWindow(openType: String?, pageType: String?, url: String?) {
        openWindow(openType, pageType, url, null, null)
    }

    /**
     * 显示标题栏，只把title传给处理器
     * @param title String?
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun showActionBar(title: String?, showBack: String? = null, showIcon: String? = null, moreItemObject: String? = null) {
        // From JavaScript all four arguments must be supplied, since defaults are not exported as
        // shorter signatures.
        Logger2.log("SolleToClient: showActionBar:  title =$title".withJymTradePrefix())
        JSONObject().apply {
            put("title", title)
        }.also { args ->
            execute("showActionBar", args)
        }
    }

    /**
     * 透传并隐藏titlebar
     */
    @Deprecated("使用setActivityTranslate 和 hideActionBar组合使用")
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setActivityTranslateAndHideActionBar(whiteIcon: Boolean = false): Int {
        Logger2.log(("SolleToClient: setActivityTranslateAndHideActionBar: " +
                " whiteIcon =$whiteIcon").withJymTradePrefix())
        val res = syncExecute("setActivityTranslateAndHideActionBar")
        // A null reply returns 0; otherwise the reply must be an integer string, for example "24"
        // returns 24, and toInt throws NumberFormatException on anything else.
        return res?.toInt() ?: 0
    }

    /**
     * 设置状态栏透传，whiteIcon只打印日志
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setActivityTranslate(whiteIcon: Boolean = false): Int {
        Logger2.log(("SolleToClient: setActivityTranslate: " +
                " whiteIcon =$whiteIcon").withJymTradePrefix())
        val res = syncExecute("setActivityTranslateAndHideActionBar")
        return res?.toInt() ?: 0
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getClientData(): String? {
        // Returns the handler's reply unchanged, null included; unlike most methods here the log
        // line has no trade prefix.
        Logger2.log("SolleToClient: getClientData")
        val res = syncExecute("getClientData")
        return res
    }

    /**
     *HybridContainer提供方法，清除客户端透传
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun clearTranslate() {
        Logger2.log("SolleToClient: clearTranslate; ".withJymTradePrefix())
        execute("clearTranslate")
    }

    /**
     * HybridContainer提供方法，隐藏状态栏和titlebar
     * @param hideStatus Boolean 隐藏状态的开关
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun hideActionBar(hideStatus: Boolean) {
        Logger2.log("SolleToClient: hideActionBar: $hideStatus".withJymTradePrefix())
        JSONObject().apply {
            // hideStatus is sent as a JSON boolean, not as a string.
            put("hideStatus", hideStatus)
        }.also { args ->
            execute("hideActionBar", args)
        }
    }

    /**
     * 设置是否开启下拉刷新
     * @param isEnable Boolean
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setPullToRefresh(isEnable: Boolean = false) {
        Logger2.log(("SolleToClient: setPullToRefresh: " +
                " isEnable =$isEnable").withJymTradePrefix())
        JSONObject().apply {
            // From JavaScript the flag must be passed explicitly, since the default false is not
            // exported.
            put("isEnable", isEnable)
        }.also { args ->
            execute("setPullToRefresh", args)
        }
    }

    /**
     * 获取客户端状态栏高度的信息
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getStatusBarHeight(): String? {
        Logger2.log("SolleToClient: getStatusBarHeight; ".withJymTradePrefix())
        // The reply string is returned untouched; its format is whatever the getStatusBarHeight
        // handler produces.
        val res = syncExecute("getStatusBarHeight")
        return res
    }

    /**
     * 获取客户端返回参数的信息
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getTradeExpand(): String? {
        Logger2.log("SolleToClient: getTradeExpand; ".withJymTradePrefix())
        val res = syncExecute("getTradeExpand")
        return res
    }

    /**
     *HybridContainer提供方法，控制App自动返回
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun goBack() {
        Logger2.log("SolleToClient: goBack; ".withJymTradePrefix())
        execute("goBack")
    }

    /**
     * 关闭当前窗口
     */
    @Deprecated("因交易猫基础使用finishActivity方法，新方法统一使用closewindow")
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun finishActivity() {
        // Reuses the closeWindow action, so pages calling finishActivity get the same result as
        // closeWindow.
        execute("closeWindow")
    }

    /**
     * HybridContainer提供方法，获取是否开了下拉刷新
     * @return Boolean 是否开了下拉刷新
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun isPullToRefresh(): Boolean {
        Logger2.log("SolleToClient: isPullToRefresh:  ".withJymTradePrefix())
        val result = syncExecute("isPullToRefresh")
        // Only the exact string "true" yields true; null, "TRUE" or "1" all yield false.
        return "true" == result
    }

    /**
     * HybridContainer提供方法，启动下单后的验证流程
     * @param methodName String JSON格式的参数
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startFeeVerifyTask(methodName: String?) {
        Logger2.log("SolleToClient: methodName =$methodName")
        // The string is parsed as a JSON object and forwarded whole; its keys are not checked
        // here, and the log line has no trade prefix.
        execute("startFeeVerifyTask", JSON.parseObject(methodName))
    }

    /**
     * HybridContainer提供方法，提交验证码以后的验证流程
     * @param methodName String JSON格式的参数
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun commitVerifyTask(methodName: String?) {
        Logger2.log("SolleToClient: methodName =$methodName")
        // Same forwarding as startFeeVerifyTask, under the commitVerifyTask action.
        execute("commitVerifyTask", JSON.parseObject(methodName))
    }

    /**
     * HybridContainer提供方法，页面加载完成时上报埋点
     * @param params String  JSON格式的埋点字段
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun pageLoadComplete(params: String?) {
        Logger2.log(("SolleToClient: pageLoadComplete; " + "params = " + params).withJymTradePrefix())
        // Parsed through JsonUtils into a JSONObject rather than JSON.parseObject as in the verify
        // methods; the result is passed on as args.
        val args = JsonUtils.parseObject(params, JSONObject::class.java)
        execute("pageLoadComplete", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun bizLog(params: String? = null) {
        Logger2.log(("SolleToClient: bizLog; " +
                "params =" + params).withJymTradePrefix())
        // The null default helps only Kotlin callers; from JavaScript the single argument is still
        // required to match this method.
        val jsonObject = JSON.parseObject(params)
        execute("bizLog", jsonObject)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun previewPhotos(urls: String?, pos: Int = 0, showDelete: Boolean?, desc: String?) {
        Logger2.log(("SolleToClient: previewPhotos; " +
                "urls =$urls, pos =$pos, showDelete=$showDelete, desc=$desc").withJymTradePrefix())
        val jsonObject = JSONObject()
        // urls is forwarded as the raw string under urlStrings, not split or parsed, and pos goes
        // under position; for example pos 1 gives {"urlStrings": urls, "position": 1}.
        jsonObject["urlStrings"] = urls
        jsonObject["position"] = pos
        execute("previewPhotos", jsonObject)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun previewPicsWithThumbnails(imageInfo: String?, pos: Int = 0, desc: String?) {
        Logger2.log(("SolleToClient: previewPicsWithThumbnails; " + "pos=" + pos
                + ", imageInfo=" + imageInfo).withJymTradePrefix())
        val jsonObject = JSONObject()
        // imageInfo goes under the same urlStrings key and the previewPhotos action, so the
        // handler receives the same shape as from previewPhotos.
        jsonObject["urlStrings"] = imageInfo
        jsonObject["position"] = pos
        execute("previewPhotos", jsonObject)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun selectPhotos(maxCount: Int, maxSize: Int) {
        Logger2.log("SolleToClient: selectPhotos, maxCount=$maxCount, maxSize=$maxSize".withJymTradePrefix())
        val jsonObject = JSONObject()
        // Both limits pass through as numbers; no range check is made here, so zero or negative
        // values reach the handler.
        jsonObject["maxCount"] = maxCount
        jsonObject["maxSize"] = maxSize
        execute("selectPhotos", jsonObject)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startRNByNative(bizId: String, windowFeature: Int, scene: String, gameId: Long, function: String) {
        Logger2.log("""SolleToClient startRNByNative() called with: bizId = $bizId, windowFeature = $windowFeature, gameId """ +
                "= $gameId, scene = $scene, function = $function".withJymTradePrefix())

        // One random UUID ties this start event to the result event written in the callback, so
        // the two can be matched; k1 to k4 carry bizId, windowFeature, scene and gameId.
        val uuid = UUID.randomUUID()
        BizLogBuilder.createTech("start_realname")
                .putExtra("id", uuid)
                .putExtra("k1", bizId)
                .putExtra("k2", windowFeature)
                .putExtra("k3", scene)
                .putExtra("k4", gameId)
                .commit2()

        // function is not sent to the handler; the callback below keeps it to name the page
        // function that receives the result.
        val jsonObject = JSONObject()
        jsonObject["bizId"] = bizId
        jsonObject["windowFeature"] = windowFeature
        jsonObject["gameId"] = gameId
        jsonObject["scene"] = scene

        execute("startRNByNative", jsonObject, object : IWVBridgeHandler.Callback {
            override fun onHandlerCallback(isSuccess: Boolean, code: String?, obj: Any?) {
                // The reply is treated as a string map and may be null; the log takes code and
                // message from that map rather than from the code argument, so both are null when
                // the map is absent. Here the page script runs before the result is logged.
                val result = obj as Map<String, String>?
                container.execScript(function, result)

                BizLogBuilder.createTech(if (isSuccess)"realname_success" else "realname_failed")
                        .putExtra("id", uuid)
                        .putExtra("k1", bizId)
                        .putExtra("k2", windowFeature)
                        .putExtra("k3", scene)
                        .putExtra("k4", gameId)
                        .putExtra("code", result?.get("code"))
                        .putExtra("message", result?.get("message"))
                        .commit2()
            }
        })
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startRNRPByNative(bizId: String, windowFeature: Int, scene: String, gameId: Long, function: String) {
        Logger2.log("""SolleToClient startRNRPByNative() called with: bizId = $bizId, windowFeature = $windowFeature, gameId """ +
                "= $gameId, scene = $scene, function = $function".withJymTradePrefix())

        val uuid = UUID.randomUUID()
        // Same flow as startRNByNative with its own event names; in the callback the result is
        // logged before the page script runs.
        BizLogBuilder.createTech("start_realnameandpeople")
                .putExtra("id", uuid)
                .putExtra("k1", bizId)
                .putExtra("k2", windowFeature)
                .putExtra("k3", scene)
                .putExtra("k4", gameId)
                .commit2()

        val jsonObject = JSONObject()
        jsonObject["bizId"] = bizId
        jsonObject["windowFeature"] = windowFeature
        jsonObject["gameId"] = gameId
        jsonObject["scene"] = scene

        execute("startRNRPByNative", jsonObject, object : IWVBridgeHandler.Callback {
            override fun onHandlerCallback(isSuccess: Boolean, code: String?, obj: Any?) {
                val result = obj as Map<String, String>?

                BizLogBuilder.createTech(if (isSuccess)"realnameandpeople_success" else "realnameandpeople_failed")
                        .putExtra("id", uuid)
                        .putExtra("k1", bizId)
                        .putExtra("k2", windowFeature)
                        .putExtra("k3", scene)
                        .putExtra("k4", gameId)
                        .putExtra("code", result?.get("code"))
                        .putExtra("message", result?.get("message"))
                        .commit2()
                container.execScript(function, result)
            }
        })
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startRPByNative(bizId: String, windowFeature: Int, scene: String, function: String) {
        Logger2.log("""SolleToClient startRPByNative() called with: bizId = $bizId, windowFeature = $windowFeature, """ +
                "scene = $scene, function = $function".withJymTradePrefix())

        val uuid = UUID.randomUUID()
        // Same flow without gameId: the start and result events carry only k1 to k3, and the
        // handler gets bizId, windowFeature and scene.
        BizLogBuilder.createTech("start_realpeople")
                .putExtra("id", uuid)
                .putExtra("k1", bizId)
                .putExtra("k2", windowFeature)
                .putExtra("k3", scene)
                .commit2()

        val jsonObject = JSONObject()
        jsonObject["bizId"] = bizId
        jsonObject["windowFeature"] = windowFeature
        jsonObject["scene"] = scene

        execute("startRPByNative", jsonObject, object : IWVBridgeHandler.Callback {
            override fun onHandlerCallback(isSuccess: Boolean, code: String?, obj: Any?) {
                val result = obj as Map<String, String>?
                BizLogBuilder.createTech(if (isSuccess)"realpeople_success" else "realpeople_failed")
                        .putExtra("id", uuid)
                        .putExtra("k1", bizId)
                        .putExtra("k2", windowFeature)
                        .putExtra("k3", scene)
                        .putExtra("code", result?.get("code"))
                        .putExtra("message", result?.get("message"))
                        .commit2()

                // The page function named by function receives the result map last, after the
                // result event is committed.
                container.execScript(function, result)

            }
        })
    }
}
