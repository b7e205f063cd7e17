/*
 * Handles data pushed over the channel. The bytes are decoded as UTF-8 JSON, and a kickOff cmd is
 * traced and forwarded to the state context. Any other cmd, a parse failure or a server request is
 * logged and traced as unknown_cmd.
 */
package app.connection;

import app.callback.ReceiveListener;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import log.Logger2;
import channel.StateContext;
import trace.TraceReporter;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class ConnectionController implements ReceiveListener {
    private static final String LOG_TAG = "[ucc]ConnectionController";
    public static final String TOPIC_CHANNEL = "CHANNEL";

    private final StateContext stateContext;
    private final TraceReporter traceReporter;

    public ConnectionController(StateContext stateContext, TraceReporter traceReporter) {
        this.stateContext = stateContext;
        this.traceReporter = traceReporter;
    }

    /**
     * 收到数据
     *
     * @param data 数据
     */
    @Override
    public void onReceiveData(byte[] data) {
        // Catching Throwable means a payload that is not JSON, or a null array, ends in a trace
        // instead of escaping to the caller.
        try {
            String message = new String(data, Charset.forName("UTF-8"));
            JSONObject jsonObject = new JSONObject(message);
            // A missing cmd, or any cmd not exactly kickOff, falls to the unknown branch.
            if (jsonObject.has("cmd") && "kickOff".equals(jsonObject.optString("cmd"))) {
                traceReporter.report("ucc", "kick_off");
                Logger2.info(LOG_TAG, "收到互踢指令");
                stateContext.onKickOff();
            } else {
                Logger2.warn(LOG_TAG, "收到未知的指令 %s", message);
                traceReporter.reportWithParams("ucc", "unknown_cmd", RecyclableMapImp.obtain().put2("message", message));
            }
        } catch (Throwable e) {
            Logger2.error(LOG_TAG, "解析异常", e);
            // On failure the exception text is traced instead of the message, which may never have
            // been decoded.
            traceReporter.reportWithParams("ucc", "unknown_cmd", RecyclableMapImp.obtain().put2("message", "" + e));
        }
    }

    /**
     * 收到服务端请求
     */
    @Override
    public void onReceiveReq(String path, byte[] data) {
        // Server requests are not answered; only the path is traced, and the data is ignored.
        Logger2.warn(LOG_TAG, "收到服务端非法指令");
        traceReporter.reportWithParams("ucc", "unknown_cmd", RecyclableMapImp.obtain().put2("message", path));
    }
}
