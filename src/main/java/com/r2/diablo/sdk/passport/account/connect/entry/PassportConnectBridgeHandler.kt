/*
 * Lets web page script start a connect login through a bridge handler named "connect" with one
 * method, "connectLogin". handleAsync routes that method to connectLogin, which copies string
 * fields from the JSON args into a ConnectInfo. It hands that ConnectInfo to the account's connect
 * component along with a callback that relays the outcome to the bridge. The bridge callback gets
 * an immediate success once the request is dispatched without throwing, and later the connect
 * success or failure together with the original args.
 */
package com.r2.diablo.sdk.passport.account.connect.entry

import android.taobao.windvane.webview.IWVWebView
import app.connect2.ConnectError
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewExtra
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import passport.PassportAccount

class PassportConnectBridgeHandler : BasePassportBridgeHandler(
    BasePassportBridgeHandler.PassportBridgeHandlerBuilder()
        .setHandleName("connect")
        .addMethod("connectLogin")
) {
    override fun handleAsync(
        webView: IWVWebView,
        webViewExtra: IWebViewExtra,
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IPassportWebBridgeHandler.Callback?
    ) {
        // Any other method name is ignored, and the bridge callback is not invoked for it.
        if ("connectLogin" == method) {
            connectLogin(args, callback)
        }
    }

    private fun connectLogin(args: JSONObject?, callback: IPassportWebBridgeHandler.Callback?) {
        try {
            val url: String? = args?.getString("url")
            val connectType: String? = args?.getString("connectType")
            val targetAppCode: String? = args?.getString("targetAppCode")
            // The page's targetBizId value is passed on as the ConnectInfo web identity key.
            val webIdentityKey: String? = args?.getString("targetBizId")
            val connectScene: String? = args?.getString("connectScene")

            val connectCallback: IPassportConnectCallback = object : IPassportConnectCallback {
                override fun onConnectSuccess(connectSessionInfo: ConnectSessionInfo) {
                    callback?.onHandlerCallback(true, "", args)
                }

                override fun onConnectFailure(
                    connectSessionInfo: ConnectSessionInfo,
                    connectError: ConnectError
                ) {
                    callback?.onHandlerCallback(false, connectError.message, args)
                }
            }

            val connectInfo = ConnectInfo(url, connectType, targetAppCode, webIdentityKey, connectScene)
            PassportAccount.getInstance().connectComponent.connectLogin(connectInfo, connectCallback)
        } catch (e: Throwable) {
            // A throw while reading args or dispatching reports failure with its message and
            // returns before the immediate success result below.
            callback?.onHandlerCallback(false, e.message, null)
            return
        }
        callback?.onHandlerCallback(true, "", null)
    }


}
