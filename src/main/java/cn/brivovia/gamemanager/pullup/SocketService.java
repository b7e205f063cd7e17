/*
 * Starts, on a broker message, an HTTP server on local port 9998. A request with an hfp parameter
 * is passed to UrlJumpHelper. Otherwise the ac or action parameter is read as a number: action 101
 * returns a config with canSetCh true, and any other number returns a failed reply with no data.
 * The server lives in one field until onDestroy stops it.
 */
package cn.brivovia.gamemanager.pullup;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.hybird.api.bridge.BrivoViaClientJSBridge;
import cn.brivovia.library.util.JsonUtil;

import account.FeatureSwitch;
import log.Logger2;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Local HTTP server on port 9998 that answers config queries and hfp jump requests.
 */

@com.r2.diablo.arch.component.msgbroker.ControllerMessages(SocketService.MSG_CORE_SOCKET_SERVICE)
public class SocketService extends BaseController {

    public static final String MSG_CORE_SOCKET_SERVICE = "MSG_CORE_SOCKET_SERVICE"; //消息
    public static final String KEY_CONFIG_CAN_SET_CH = "canSetCh";

    private NanoHTTPD mNanoHTTPD;
    public static final int BRIVOVIA_SCHEME_PARAMS_ACTION_GET_CONFIG = 101;
    public static String BRIVOVIA_SCHEME_PARAMS_ACTION = "ac";

    @Override
    public void handleMessage(String messageType, Bundle bundle, IResultListener callback) {
        // The server starts only if the feature switch is on when the message arrives; other
        // message types are ignored.
        if (FeatureSwitch.getInstance().isEnabled()) {
            if (MSG_CORE_SOCKET_SERVICE.equals(messageType)) {
                onCreate();
            }
        }
    }

    private void onCreate() {
        // Later messages do nothing while a server exists.
        if (null != mNanoHTTPD) return;

        mNanoHTTPD = new NanoHTTPD(9998) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    String hfpUrl = session.getParms().get("hfp");
                    if (!TextUtils.isEmpty(hfpUrl)) {
                        return UrlJumpHelper.handleHfpUrl(hfpUrl, session.getHeaders().get("origin"));
                    }

                    // ac takes priority, and action is read only when ac is missing or empty.
                    String ac = session.getParms().get(BRIVOVIA_SCHEME_PARAMS_ACTION);
                    if (TextUtils.isEmpty(ac)) {
                        ac = session.getParms().get("action");
                    }
                    boolean result = false;
                    JSONObject data = null;
                    // A missing or non-numeric value throws NumberFormatException, and the catch
                    // below then returns NanoHTTPD's default response.
                    int action = Integer.parseInt(ac);
                    switch (action) {
                        case BRIVOVIA_SCHEME_PARAMS_ACTION_GET_CONFIG:
                            result = true;
                            data = new JSONObject();
                            JsonUtil.putObject(data, KEY_CONFIG_CAN_SET_CH, true);
                            break;
                    }
                    JSONObject response = BrivoViaClientJSBridge.genCallbackJsonForSocketService(result, null, data);
                    Response response1 = new Response(response.toString());
                    Logger2.debug("SocketService response:" + response.toString());
                    // Config replies allow every origin, while hfp replies set this header only
                    // for whitelisted origins.
                    response1.addHeader("Access-Control-Allow-Origin", "*");
                    return response1;

                } catch (Exception e) {
                    return super.serve(session);
                }
            }

            @Override
            public void start() throws IOException {
                super.start();
            }
        };
        try {
            mNanoHTTPD.start();
        } catch (IOException e) {
            // Clearing the field lets the next message try to start the server again.
            Logger2.debug("SocketService start failed:" + e.getMessage());
            mNanoHTTPD = null;
        }
    }

    /**
     * Clearing the field lets a later MSG_CORE_SOCKET_SERVICE message start a new server.
     */
    public void onDestroy() {
        if (mNanoHTTPD != null) {
            mNanoHTTPD.stop();
            mNanoHTTPD = null;
        }
    }

}
