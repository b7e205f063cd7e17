/*
 * Registers six JS-callable method names under SolleToForwardBridgeHandler. handleSync answers
 * getClientData and getTradeExpand directly and returns null for any other name. handleAsync posts
 * every call, with this handler, to HandleAsyncTask on the UI thread. jumpTrade is also used by
 * OpenWindowLoginCallback after login; it builds a bundle from the url and posts JumpTradeTask.
 */
package com.r2.diablo.sdk.jym.trade.container.bridge

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import app.device.JsonUtils
import app.publicparams.PublicParams
import app.solleto.ext.parseQueryBundle
import util.thread.ThreadUtils2

public class SolleToForwardBridgeHandler :
    BaseBridgeHandler(Builder().apply {
        setHandleName("SolleToForwardBridgeHandler")
        addMethod("getClientData")
        addMethod("openWindow")
        addMethod("closeSolleTo")
        addMethod("goBack")
        addMethod("closeWindow")
        addMethod("getTradeExpand")
    }) {

    /**
     * 跳转交易页面
     *
     * @param source IWVBridgeSource
     * @param url 页面地址
     * @param titleString 页面标题
     * @param args 提供 tradeInfoExt 的参数
     */
    internal fun jumpTrade(
        source: IWVBridgeSource,
        url: String,
        titleString: String?,
        args: Bundle?
    ) {

        // The bundle is nullable; when it is null every put below is skipped and JumpTradeTask
        // receives null.
        val parseQueryBundle = parseQueryBundle(url)
        // The full url is stored under "url" beside whatever keys came from the url itself,
        // overwriting a query key of that name.
        parseQueryBundle?.putString("url", url)
        parseQueryBundle?.putString(JYM_TITLE, titleString)
        args?.apply {
            // Only the tradeInfoExt entry of args is carried over; it becomes null in the bundle
            // when args lacks it.
            parseQueryBundle?.putString("tradeInfoExt", getString("tradeInfoExt"))
        }

        ThreadUtils2.runOnUiThread(JumpTradeTask(source, parseQueryBundle))

    }

    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // The task gets this handler, the method, the source and the args; the callback parameter
        // is not passed on.
        ThreadUtils2.runOnUiThread(HandleAsyncTask(this, method, source, args))
    }

    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String? {

        var result: String? = null

        when (method) {
            "getClientData" -> {
                result = PublicParams.getPublicParams().toString()
            }
            "getTradeExpand" -> {
                // The page's tradeInfoExt is read from the source's own bundle, which is where
                // jumpTrade stored it.
                val tradeExpandString = source.sourceBundle?.getString("tradeInfoExt")
                // Missing or unparseable text gives an empty object, so the reply is at least
                // {"from_app_key":...}.
                val jsonObject = JsonUtils.parseObjectFromJsonString(tradeExpandString, JSONObject::class.java) ?: JSONObject()
                // Overwrites any from_app_key already present; for example {"a":1} becomes
                // {"a":1,"from_app_key":<appKey>}.
                jsonObject["from_app_key"] = DiablobaseApp.getInstance().options.appKey
                result = jsonObject.toJSONString()
            }
        }

        return result

    }


    public companion object {
        private const val JYM_TITLE = "title"
    }



}
