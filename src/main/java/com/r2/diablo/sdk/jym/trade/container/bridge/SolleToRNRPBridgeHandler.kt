/*
 * Exposes three async methods that start a flow through RNRPManager when the page's context is a
 * FragmentActivity. Each passes bizId, the login adapter's current sessionId, windowFeature and
 * scene. The two RN variants also pass gameId. A RNRPStateCallback listener turns the manager's
 * finish event into the JS callback. A context of any other type gets an immediate false reply.
 */
package com.r2.diablo.sdk.jym.trade.container.bridge

import androidx.fragment.app.FragmentActivity
import cn.selberix.ieu.rnrp.OnRNRPStateChangeListener
import cn.selberix.ieu.rnrp.RNRPManager
import cn.selberix.ieu.rnrp.RespInfo
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.BaseBridgeHandler.Builder
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import log.Logger2
import app.solleto.ext.withSolleToPrefix
public class SolleToRNRPBridgeHandler : BaseBridgeHandler(
    Builder().apply {
        setHandleName("SolleToRNRPBridgeHandler")
        addMethod("startRNByNative")
        addMethod("startRPByNative")
        addMethod("startRNRPByNative")
    }) {

    // A new listener per call, tagged with the method name so its log lines show which flow
    // reported.
    private fun onRNRPCallback(callFunction: String, callback: IWVBridgeHandler.Callback?) = RNRPStateCallback(callFunction, callback)

    private class RNRPStateCallback(private val callFunction: String, private val callback: IWVBridgeHandler.Callback?) : OnRNRPStateChangeListener {
        // Start only logs; the page hears nothing until onFinish.
        override fun onStart() {
            Logger2.debug("$callFunction start".withSolleToPrefix())
        }

        // Packs the result into a code/message/data map, replacing null fields with ""; for
        // example result=false with info=null gives callback(false, null, {code:"", message:"",
        // data:""}).
        override fun onFinish(result: Boolean, info: RespInfo?) {
            Logger2.debug("DiabloWVApi: $callFunction " + "onFinish:" + result + ", result:" + info)
            // 以 code/message/data 回调结果
            val resultJson = hashMapOf<String, String>()
            resultJson["code"] = info?.code ?: ""
            resultJson["message"] = info?.message ?: ""
            resultJson["data"] = info?.data ?: ""
            callback?.onHandlerCallback(result,info?.message,resultJson)
        }
    }

    // sessionId is null when the login adapter has no session. windowFeature falls back to 0 when
    // absent. fastjson getLong returns null for an absent key, so gameId becomes 0.
    private fun startRNByNative(args: JSONObject?, callback: IWVBridgeHandler.Callback?, context: FragmentActivity?) {
        context?.apply {
            RNRPManager.startRNByNative(
                context, args?.getString("bizId"), SolleToFacade.getLoginAdapter()
                    .getSessionInfo()?.sessionId, (args?.getIntValue("windowFeature"))?:0, args?.getString("scene"),args?.getLong("gameId")?:0, onRNRPCallback("startRNByNative", callback)
            )
        }?:let {
            // Reached only when context is null, because apply returns the non-null receiver
            // otherwise.
            callback?.onHandlerCallback(false,"",null)
        }
    }

    private fun startRNRPByNative(args: JSONObject?, callback: IWVBridgeHandler.Callback?, context: FragmentActivity?) {
        context?.apply {
            RNRPManager.startRNRPByNative(
                context, args?.getString("bizId"), SolleToFacade.getLoginAdapter()
                    .getSessionInfo()?.sessionId, (args?.getIntValue("windowFeature"))?:0 , args?.getString("scene"),args?.getLong("gameId")?:0, onRNRPCallback("startRNRPByNative",callback)
            )
        }?:let {
            callback?.onHandlerCallback(false,"",null)
        }
    }

    // Same as the RN variant but without gameId.
    private fun startRPByNative(args: JSONObject?, callback: IWVBridgeHandler.Callback?, context: FragmentActivity?) {
        context?.apply {
            RNRPManager.startRPByNative(
                context, args?.getString("bizId"), SolleToFacade.getLoginAdapter()
                    .getSessionInfo()?.sessionId, (args?.getIntValue("windowFeature"))?:0 , args?.getString("scene"), onRNRPCallback("startRPByNative",callback)
            )
        }?:let {
            callback?.onHandlerCallback(false,"",null)
        }
    }

    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // Unknown method names fall through without any callback.
        when (method) {
            "startRNByNative" -> {

                // The safe cast gives null for any context that is not a FragmentActivity, which
                // leads to the false reply.
                startRNByNative(args, callback, source.context as? FragmentActivity)
            }
            "startRPByNative" -> {

                startRPByNative(args, callback, source.context as? FragmentActivity)
            }
            "startRNRPByNative" -> {
                startRNRPByNative(args, callback, source.context as? FragmentActivity)
            }
        }
    }


}
