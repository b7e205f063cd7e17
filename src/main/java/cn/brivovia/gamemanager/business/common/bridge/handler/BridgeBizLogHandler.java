/*
 * Turns a bizLog2 call into a business log entry committed through BizLogBuilder. It returns true
 * when an action name was given and null otherwise.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.text.TextUtils;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.BridgeMethod;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.atlog.BizLogBuilder;

@BridgeMethod({BridgeBizLogHandler.METHOD_BIZ_LOG, BridgeBizLogHandler.METHOD_BIZ_LOG2})
public class BridgeBizLogHandler extends BaseBridgeHandler2 {
    public static final String METHOD_BIZ_LOG = "bizLog";
    public static final String METHOD_BIZ_LOG2 = "bizLog2";

    @Override
    public Object handleSync(BridgeHost host, String method, JSONObject params) {
        if (METHOD_BIZ_LOG.equals(method)) {

        } else if (METHOD_BIZ_LOG2.equals(method)) {
            if (params != null) {
                // 获取对应参数
                String action = params.getString("action");
                // An empty or missing action writes nothing, and the call then returns null.
                if (!TextUtils.isEmpty(action)) {
                    JSONObject args = params.getJSONObject("args");
                    JSONObject busiParams = params.getJSONObject("params");
                    // isFromH5 is set to true on every entry, whatever host sent it. The params
                    // and args objects are passed to the builder as given, even when null.
                    BizLogBuilder.make(action)
                            .put(busiParams)
                            .put("isFromH5", true)
                            .setArgs(args)
                            .commit();
                    return true;
                }
            }
        }

        return null;
    }
}
