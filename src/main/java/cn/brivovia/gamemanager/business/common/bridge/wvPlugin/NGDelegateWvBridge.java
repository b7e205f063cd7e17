/*
 * Passes every web call it receives into a BridgeChain, wrapping the action, params and callback
 * as one call object and pairing it with a host for the calling web view. Hosts are cached per web
 * view, so repeated calls from one page reuse the same host.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import bridge.BridgeHost;
import bridge.WindVaneCall;

import bridgechain.BridgeChain;

import java.util.HashMap;

/**
 * <p>
 * 统一处理来自于Web的JSBridge请求，将逻辑分发到内部的 {@link BridgeChain} 进行执行
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGDelegateWvBridge}
 * </blockquote>
 *
 */
public class NGDelegateWvBridge extends WVApiPlugin {

    private final BridgeChain mBridgeChain = new BridgeChain();
    private HashMap<IWVWebView, BridgeHost> mBridgeSources = new HashMap<>();

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callBackContext) {
        WindVaneCall windVaneCall = new WindVaneCall(action, params, callBackContext);
        IWVWebView mWebView = callBackContext.getWebview();
        // A call without a web view is not dispatched, so no callback fires for it.
        if (mWebView != null) {
            BridgeHost bridgeHost = mBridgeSources.get(mWebView);
            if (bridgeHost == null) {
                bridgeHost = new WebViewBridgeDelegate(mWebView);
                mBridgeSources.put(mWebView, bridgeHost);
            }
            mBridgeChain.dispatch(windVaneCall, bridgeHost);
        }
        // True is returned for every action, which leaves any reply to the chain.
        return true;
    }
}
