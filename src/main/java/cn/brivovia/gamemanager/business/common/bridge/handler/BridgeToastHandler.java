/*
 * Shows the "msg" string from the bridge data as a short toast in the host's context and answers
 * "true". Null data or an empty message returns null and shows nothing.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.text.TextUtils;

import bridge.BridgeHost;

import cn.brivovia.library.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>此类实现Toast的显示</p>
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.handler.BridgeToastHandler}
 * </blockquote>
 *
 */
@BridgeHandler.BridgeMethod("showMessage")
public class BridgeToastHandler extends BaseBridgeHandler2 {
    @Override
    public Object handleSync(BridgeHost host, String action, JSONObject data) {
        if (data == null) {
            return null;
        }
        String showMessage = data.getString("msg");
        if (TextUtils.isEmpty(showMessage)){
            return null;
        }
        ToastUtils.showShortMessage(host.getContext(), showMessage);
        // The result is returned as a string, like the other handlers' "true" results.
        return "true";
    }
}
