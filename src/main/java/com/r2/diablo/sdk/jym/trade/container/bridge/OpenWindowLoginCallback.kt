/*
 * Bridges an openWindow login attempt to what follows it. On cancel or failure it logs and closes
 * the bridge source. On success it first hands the stored url, title and bundle to the handler's
 * jumpTrade. Then, if the private "jym_trade" preferences have no firstLogin flag yet, it sets the
 * flag and enqueues one device upload request. That request carries eventType 2 and the public
 * params as JSON.
 */
package com.r2.diablo.sdk.jym.trade.container.bridge

import android.content.Context
import android.os.Bundle
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.jym.trade.api.LoginCallback
import com.r2.diablo.sdk.jym.trade.api.SessionInfo
import com.r2.diablo.sdk.jym.trade.mtop.MtopManager
import com.r2.diablo.sdk.jym.trade.stat.BizLogUploadAPI
import app.api.response.MtopResult2
import app.mtop.params.PublicParams as MtopPublicParams
import app.publicparams.PublicParams
import log.Logger2
import app.solleto.ext.withSolleToPrefix
/**
 * Holds one openWindow request's arguments until login finishes; bundle is passed on to jumpTrade,
 * which reads only its tradeInfoExt entry.
 */
internal class OpenWindowLoginCallback(
    private val handler: SolleToForwardBridgeHandler,
    private val source: IWVBridgeSource,
    private val url: String,
    private val title: String?,
    private val bundle: Bundle?
) : LoginCallback {

    override fun onCancel() {
        Logger2.warn("SolleToClient openWindow login cancel".withSolleToPrefix())
        // Closing the source ends the page that asked to open the window, since no login means no
        // trade page.
        source.close()
    }

    override fun onFail(errorCode: Int, errorMessage: String?) {
        Logger2.warn("SolleToClient openWindow login fail $errorCode $errorMessage".withSolleToPrefix())
        source.close()
    }

    override fun onSuccess(sessionInfo: SessionInfo) {
        Logger2.info("SolleToClient openWindow login success。 url =$url".withSolleToPrefix())
        //登录成功
        handler.jumpTrade(source, url, title, bundle)
        val sharedPreferences = source.context.getSharedPreferences("jym_trade", Context.MODE_PRIVATE)
        // The flag defaults to false, so the upload runs on the first success ever recorded in
        // these app-private preferences, not once per session.
        if (!sharedPreferences.getBoolean("firstLogin", false)) {
            Logger2.info("SolleToClient firstLogin report start。 url =$url".withSolleToPrefix())
            // The flag is saved before the request is sent, so a failed upload, or a null service
            // from createService, is not retried on later logins.
            sharedPreferences.edit().putBoolean("firstLogin", true).apply()
            MtopManager.createService(BizLogUploadAPI::class.java)
                ?.newUserUploadDevice(
                    MtopPublicParams.newBuilder()
                        .putInt("eventType", 2)
                        .putString("extInfo", PublicParams.getPublicParams().toJSONString())
                        .build()
                )
                ?.enqueue(object : Callback<String?> {
                    // Both callbacks only log; the result does not change the saved flag or the
                    // page.
                    override fun onFailure(call: Call<String?>?, t: Throwable?) {
                        Logger2.warn("SolleToClient newUserUploadDevice  onFailure。${t}".withSolleToPrefix())
                    }

                    override fun onResponse(call: Call<String?>?, response: MtopResult2<String?>?) {
                        Logger2.info("SolleToClient newUserUploadDevice  success。".withSolleToPrefix())
                    }
                })
        }
    }
}
