// Stand-in for the MTOP page-bridge SDK: the page plugin that sends a page's MTOP request.
// Params: {"api": ..., "v": ..., "data": {...} or "...", "type"/"method": "GET"|"POST",
// "headers": {...}}. The request goes through the MTOP stand-in (to the local server, see
// mtopsdk.mtop.intf.MtopBuilder); the answer's JSON body comes back to the page, through success
// when the API succeeded and through error otherwise.
package com.taobao.mtop.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopWVPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"send".equals(action) && !"request".equals(action)) return false;
        JSONObject p;
        try {
            p = new JSONObject(params == null ? "{}" : params);
        } catch (Exception e) {
            if (callback != null) callback.error(new WVResult(WVResult.PARAM_ERR));
            return true;
        }
        String api = p.optString("api", null);
        if (api == null || api.isEmpty()) {
            if (callback != null) callback.error(new WVResult(WVResult.PARAM_ERR));
            return true;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(p.optString("v", "1.0"));
        Object data = p.opt("data");
        request.setData(data == null ? "{}" : data.toString());
        request.setNeedEcode(p.optBoolean("ecode", false));
        request.setNeedSession(p.optBoolean("needLogin", false));
        String method = p.optString("type", p.optString("method", "GET")).toUpperCase();
        MtopBusiness business = MtopBusiness.build(Mtop.instance(mContext), request)
                .reqMethod("POST".equals(method) ? MethodEnum.POST : MethodEnum.GET);
        JSONObject headers = p.optJSONObject("headers");
        if (headers != null) {
            Map<String, String> h = new HashMap<>();
            for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                String k = it.next();
                h.put(k, headers.optString(k));
            }
            business.headers(h);
        }
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int code, MtopResponse response, BaseOutDo outDo, Object context) {
                if (callback != null) callback.success(toResult(response));
            }

            @Override
            public void onError(int code, MtopResponse response, Object context) {
                if (callback != null) callback.error(toResult(response));
            }

            @Override
            public void onSystemError(int code, MtopResponse response, Object context) {
                if (callback != null) callback.error(toResult(response));
            }
        }).startRequest();
        return true;
    }

    private static WVResult toResult(MtopResponse response) {
        WVResult result = new WVResult(response.isApiSuccess() ? WVResult.SUCCESS : WVResult.FAIL);
        byte[] body = response.getBytedata();
        try {
            if (body != null && body.length > 0) result.setData(new JSONObject(new String(body, StandardCharsets.UTF_8)));
        } catch (Exception ignored) {
        }
        result.addData("code", response.getRetCode());
        result.addData("msg", response.getRetMsg());
        return result;
    }
}
