/*
 * Routes a page's error report to the ErrorReporter call that matches the host's source type and
 * the report's type. The type comparison ignores case. An error is reported for flutter and h5
 * hosts, an exception only for flutter hosts. Any other combination, and missing params or type,
 * is dropped. The call always returns null, so the page gets no confirmation.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.text.TextUtils;

import app.errorreport.ErrorReporter;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.BridgeMethod;

import com.alibaba.fastjson.JSONObject;

@BridgeMethod(BridgeBizErrorReporterHandler.METHOD_BIZ_ERROR_REPORT)
public class BridgeBizErrorReporterHandler extends BaseBridgeHandler2 {
    public static final String METHOD_BIZ_ERROR_REPORT = "bizErrorReport";

    @Override
    public Object handleSync(BridgeHost host, String method, JSONObject params) {
        if (METHOD_BIZ_ERROR_REPORT.equals(method)) {
            if (params != null) {
                String error = params.getString("error");
                String pageUrl = params.getString("pageUrl");
                String stackDetail = params.getString("stackDetail");
                String type = params.getString("type");
                if (!TextUtils.isEmpty(type)) {
                    // Lowercasing makes "Error" and "ERROR" match. For example, type "Exception"
                    // from a flutter host reaches reportFlutterException.
                    if (TextUtils.equals("error", type.toLowerCase())) {
                        if (TextUtils.equals("flutter", host.getSourceType())) {
                            ErrorReporter.reportFlutterError(error, pageUrl, stackDetail);
                        } else if (TextUtils.equals("h5", host.getSourceType())) {
                            ErrorReporter.reportH5JsError(error, pageUrl, stackDetail);
                        }
                    } else if (TextUtils.equals("exception", type.toLowerCase())) {
                        if (TextUtils.equals("flutter", host.getSourceType())) {
                            ErrorReporter.reportFlutterException(error, pageUrl, stackDetail);
                        }
                    }
                }
            }
        }

        return null;
    }
}
