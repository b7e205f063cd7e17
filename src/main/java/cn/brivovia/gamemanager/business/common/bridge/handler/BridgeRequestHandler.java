/*
 * Serves the page's data API requests by building an NGRequest from the call's url, api, version,
 * server type, data, paging and option fields. It runs the request and replies to the page on the
 * main thread with the server's original JSON. Network failures are wrapped into a response with
 * an error state so both outcomes share one completion path, and the reply's success flag is
 * always true, with the outcome in the payload. After the request starts, a tech log records it
 * along with the calling page. DataApi and requestDataApi are handled alike because the action is
 * never checked.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.view.View;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import app.threads2.TaskExecutors;

import log.Logger2;

import cn.brivovia.gamemanager.business.common.ucwrap.widget.NGWebView;
import cn.brivovia.library.network.DataCallback2;
import cn.brivovia.library.network.impl.ErrorResponse;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@BridgeHandler.BridgeMethod({
        BridgeRequestHandler.METHOD_OLD_REQUEST_DATA_API
        , BridgeRequestHandler.METHOD_REQUEST_DATA_API
})
public class BridgeRequestHandler extends BaseBridgeHandler2 {

    public static final String METHOD_OLD_REQUEST_DATA_API = "DataApi";
    public static final String METHOD_REQUEST_DATA_API = "requestDataApi";

    private static final int REQUEST_TYPE_NONE = 0;
    private static final int REQUEST_TYPE_COMBINE = 1;

    @Override
    public void handleAsync(@NonNull BridgeHost host, String action, JSONObject params, final BridgeHandler.HandlerCallback reply) {
        // Null params get a failure reply with an empty object, and no request is sent.
        if (params == null) {
            reply.onHandlerCallback(false, "params is null", new JSONObject());
            return;
        }
        // Taken before the request starts and echoed back in the reply as requestReceiveTime.
        final long requestReceiveTime = System.currentTimeMillis();
        String relativeUrl = params.getString("url");
        final String apiName = params.getString("api");
        // The version falls back to "1.0" only when the key is absent. A present null value is
        // kept.
        String apiVersion = "1.0";
        if (params.containsKey("version")) {
            apiVersion = params.getString("version");
        }

        int netType = params.getIntValue("serverType");
        Object paramData = params.get("data");
        JSONObject paging = params.getJSONObject("page");
        JSONObject option = params.getJSONObject("option");
        // Combine requests are recognised by a url ending in "/combine". For example,
        // "/api/combine" sets the flag and "/api/combine/x" does not.
        final boolean combine = relativeUrl != null && relativeUrl.endsWith("/combine");

        // 用于标记请求的数据来源, 统计用
        JSONObject clientEx = new JSONObject();
        clientEx.put("request_from", host.getSourceType());

        NGRequest request = NGRequest.create()
                .setNetType(netType)
                .setUrl(relativeUrl)
                .setApiName(apiName, apiVersion)
                .setPaging(paging)
                .setOption(option)
                .setParamData(paramData)
                .setClientEx(clientEx);

        request.execute2(new DataCallback2<NGResponse>() {
            @Override
            public void handleFailure(ErrorResponse errorResponse) {
                NGResponse ngResponse = new NGResponse();
                ngResponse.setSuccess(false);
                // The error code and message are wrapped as an NGResponse state, so a failure goes
                // through the same onComplete path as a success.
                ngResponse.setState(new NGResponse.State(String.valueOf(errorResponse.code), errorResponse.msg, "NETWORK_RESPONSE_EXCEPTION"));
                onComplete(ngResponse);
            }

            @Override
            public void onSuccess(NGResponse ngResponse) {
                onComplete(ngResponse);
            }

            private void onComplete(NGResponse ngResponse) {
                final JSONObject originJson = ngResponse.getOriginJson();

                if (originJson != null) {
                    // For combine calls the existing state object is marked combine=true. A
                    // response without a state is left unmarked.
                    if (combine) {
                        JSONObject stat = originJson.getJSONObject("state");
                        if (stat != null) {
                            stat.put("combine", true);
                            originJson.put("state", stat);
                        }
                    }

                    // useOriginDataDirectly is set on every non-null original JSON.
                    originJson.put("useOriginDataDirectly", true);
                }

                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject resultJson = originJson;
                        // A null original JSON is replaced by an empty object, so the reply
                        // carries at least requestReceiveTime.
                        if (resultJson == null) {
                            resultJson = new JSONObject();
                        }
                        resultJson.put("requestReceiveTime", requestReceiveTime);

                        // 向WebView中（业务逻辑）发送数据
                        reply.onHandlerCallback(true, "", resultJson);
                    }
                });
            }
        });

        // pageUrl stays null unless the host view is an NGWebView, whose URL is UTF-8 URL-encoded
        // before logging.
        String pageUrl = null;
        View sourceView = host.getSourceView();
        if (sourceView instanceof NGWebView) {
            pageUrl = ((NGWebView) sourceView).getUrl();
            try {
                pageUrl = URLEncoder.encode(pageUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.logError(e);
            }
        }

        // Logged right after the request is started, whatever its outcome.
        BizLogBuilder2.makeTech("bridge_request")
                // 接口类型
                .setArgs("item_type", netType)
                // action
                .setArgs("k1", action)
                // 请求地址
                .setArgs("k2", request.getUrl())
                // API Version
                .setArgs("k3", apiVersion)
                // 来源
                .setArgs("k4", host.getSourceType())
                // 当前页面地址
                .setArgs("k5", pageUrl)
                .setArgs("k9", host.getSourceBundle())
                .commit();
    }
}
