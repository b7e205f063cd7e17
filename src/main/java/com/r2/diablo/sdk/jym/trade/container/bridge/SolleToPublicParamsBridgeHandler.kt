/*
 * Answers getClientData asynchronously with the public params as a string. If an oaid is already
 * present, the callback fires at once on the calling thread. Otherwise the params that include the
 * oaid are fetched inside a task given to ThreadUtils2.execute, and the callback fires from that
 * task. Both paths log the elapsed time since the call arrived. Other method names get no reply.
 */
package com.r2.diablo.sdk.jym.trade.container.bridge

import android.os.SystemClock
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.BaseBridgeHandler.Builder
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import app.publicparams.PublicParams
import log.Logger2
import app.solleto.ext.withSolleToPrefix
import util.thread.ThreadUtils2

public class SolleToPublicParamsBridgeHandler : BaseBridgeHandler(
    Builder().apply {
        setHandleName("SolleToPublicParamsBridgeHandler")
        setInnerObserver(true)
        addMethod("getClientData")
    }
) {

    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        when (method) {
            "getClientData" -> {
                    // uptimeMillis is taken before the branch so the logged time includes the wait
                    // for the oaid on the slow path.
                    val startTime = SystemClock.uptimeMillis()
                val hasOaid = PublicParams.hasOaid()
                    if (hasOaid) {
                        // Success is reported with an empty message and the params' string form as
                        // data.
                        callback?.onHandlerCallback(true,"",PublicParams.getPublicParams().toString())
                        Logger2.debug("  getclientData: time = ${SystemClock.uptimeMillis() - startTime}".withSolleToPrefix())
                    } else {
                        // 尚无 oaid 时在后台取得带 oaid 的公共参数后再回调
                        ThreadUtils2.execute {
                            // The callback is made from the task's thread, not the thread that
                            // called handleAsync.
                            callback?.onHandlerCallback(true,"",PublicParams.getPublicParamsWithOaid().toString())
                            Logger2.debug(" syn getclientData: time = ${SystemClock.uptimeMillis() - startTime}".withSolleToPrefix())
                        }
                    }

            }

        }
    }
}
