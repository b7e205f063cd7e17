/*
 * A WindVane plugin that forwards a web page's screen-record status to the app as the
 * "forbidden_screen_record" notification, carrying the status in a bundle. It acts only when the
 * web config enables the feature. Otherwise every call is rejected with a named error.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import app.util.BundleBuilder2;
import app.activity.FrameworkManager;

import cn.brivovia.gamemanager.business.common.ucwrap.config.WebConfig;

import org.json.JSONObject;

/**
 * <p>
 * 阻止截屏与录屏 从H5接收处理
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.wvPlugin.ForbiddenRecordWvBridge}
 * </blockquote>
 *
 */
public class ForbiddenRecordWvBridge extends WVApiPlugin {

    public static final String NAME = "ForbiddenRecordWvBridge";
    /**
     * action 设置
     */
    private static final String ACTION_SET_FORBIDDEN_RECORD = "setForbiddenRecord";


    private void setForbiddenRecord(final String params, final WVCallBackContext callBackContext) {
        try {
            JSONObject json = new JSONObject(params);
            // optInt gives 0 when "status" is missing or not a number, so such a call still sends
            // status 0.
            int status = json.optInt("status");
            Bundle bundle = new BundleBuilder2().putInt("status", status).build();
            FrameworkManager.getInstance().getEnvironment().sendNotification("forbidden_screen_record", bundle);
        } catch (Exception e) {
            callBackContext.error(WVResult.RET_PARAM_ERR);
            return;
        }

        callBackContext.success();
    }

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callBackContext) {
        // The feature switch is checked before the action name, so when the feature is off even
        // unknown actions receive this error. Only this path checks the callback for null.
        if (!WebConfig.getConfig().isOpenForbidScreenRecord()) {
            if (callBackContext != null) {
                callBackContext.error(new WVResult("HY_FORBIDDEN_RECORD_NOT_OPEN"));
            }
            return false;
        }
        if (ACTION_SET_FORBIDDEN_RECORD.equals(action)) {
            setForbiddenRecord(params, callBackContext);
            return true;
        }
        return false;
    }


}
