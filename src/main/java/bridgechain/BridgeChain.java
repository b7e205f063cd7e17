package bridgechain;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import bridge.BridgeCall;
import bridge.BridgeHost;
import bridge.WindVaneCall;
import cn.brivovia.gamemanager.business.common.bridge.JsBridge;

/**
 * Runs a WindVane bridge call through the app's bridge handlers (JsBridge, then its legacy
 * handler). A sync call answers the WindVane callback at once; an async one answers later through
 * the host's onBridgeCallback with the call's callbackId.
 */
public class BridgeChain {

    public void dispatch(WindVaneCall call, BridgeHost host) {
        if (call == null || host == null) {
            return;
        }
        JSONObject params = call.params == null ? new JSONObject() : call.params;
        boolean async = "async".equalsIgnoreCase(call.methodType);
        String callbackId = async ? params.getString(BridgeCall.KEY_CALLBACK_ID) : null;
        String result = JsBridge.invoke(host, new BridgeCall(call.name, params, callbackId));
        if (async && !TextUtils.isEmpty(callbackId)) {
            return;
        }
        if (call.callback != null) {
            if (result != null) {
                call.callback.success(result);
            } else {
                call.callback.error();
            }
        }
    }
}
