/*
 * Handles two page events, and neither one calls the callback. bizLog builds one BizLogBuilder
 * entry and commits it. The entry takes its action, event id, page and spm fields from args, then
 * merges in the args object and the source bundle's tradeInfoExt JSON. pageLoadComplete passes
 * page and args to the source when the source is an IHybridContainer.
 */
package com.r2.diablo.sdk.jym.trade.container.bridge

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.BaseBridgeHandler.Builder
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.r2.diablo.sdk.jym.trade.stat.BizLogBuilder
import log.Logger2
import app.device.JsonUtils

public class SolleToStatBridgeHandler : BaseBridgeHandler(
    Builder().apply {
        setHandleName("SolleToStatBridgeHandler")
        addMethod("bizLog")
        addMethod("pageLoadComplete")
    }) {
    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        when (method) {
            "bizLog" -> if (args != null) {
                 try {
                     val acAction = args?.getString("ac_action")
                     val eventId = args?.getString("event_id")
                     val page = args?.getString("page")
                     val spmCnt = args?.getString("spm_cnt")
                     val spmUrl = args?.getString("spm_url")
                     val jsonArgs = args?.getJSONObject("args")
                     // tradeInfoExt comes from the page's own bundle, as stored by jumpTrade, so
                     // trade context is attached to every log from that page.
                     val expandString = source.sourceBundle?.getString("tradeInfoExt")
                     // Missing or unparseable text makes expand null.
                     val expand = JsonUtils.parseObjectFromJsonString(expandString, JSONObject::class.java)

                     val logBuilder = BizLogBuilder.create(acAction, eventId).fillPage(page, spmCnt, spmUrl, "")
                         .addJson(jsonArgs)
                         .addJson(expand)
                     logBuilder.commit2()
                } catch (e: JSONException) {
                    Logger2.error(e)
                }
            }
            "pageLoadComplete" -> {
                val page = args?.getString("page")
                val jsonArgs = args?.getJSONObject("args")
                // Sources that are not an IHybridContainer ignore the event.
                val solleToContainer = source as? IHybridContainer
                solleToContainer?.pageLoadComplete(page, jsonArgs)
            }
        }
    }
}
