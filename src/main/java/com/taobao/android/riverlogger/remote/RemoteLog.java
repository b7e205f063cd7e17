/*
 * Forwards log events to the remote server as Dev.log commands while a channel is open, skipping
 * events named RiverLogger. Before the first forwarded event in the process, it sends an
 * Error-level client restart marker. logLevel asks for Verbose while connected and Off otherwise.
 */
package com.taobao.android.riverlogger.remote;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLLogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.norvivo.NorviVoEvent;

public class RemoteLog implements RVLLogInterface {
    private static final String LogMethodName = "Dev.log";
    /**
     * Starts true and flips once, so the marker goes out once per process rather than once per
     * channel.
     */
    private static final AtomicBoolean clientRestarted = new AtomicBoolean(true);

    @Override
    public void log(NorviVoEvent evt) {
        RemoteChannel channel = Remote.getChannel();

        if (channel == null) {
            return;
        }

        // Skips the remote code's own RiverLogger events, so open, close and verify logs are not
        // echoed back to the server.
        if (evt.name.contentEquals("RiverLogger")) {
            return;
        }

        if (clientRestarted.compareAndSet(true, false)) {
            String params =
                String.format("{\"level\":\"Error\",\"module\":\"LOGGER/CLIENT_RESTART_MARK\",\"time\":%d}",
                              System.currentTimeMillis());

            channel.sendCommandAsync(LogMethodName, null, params, null);
        }

        String paramStr = evt.toJson();
        // For a JSON event, the text after its opening brace is appended, merging its members into
        // the outer object; any other event has its text quoted as a string.
        String strFormat = evt.useJson ? paramStr.substring(1) :
                                         String.format("", System.currentTimeMillis(), JSONObject.quote(paramStr));
        // Prefixes level and module, then the remaining members and the closing brace supplied by
        // strFormat.
        paramStr = String.format("{\"level\":\"%s\",\"module\":\"%s\",%s", evt.level.toString(), evt.name, strFormat);
        channel.sendCommandAsync(LogMethodName, null, paramStr, null);
    }

    @Override
    public RVLLevel logLevel() {
        if (Remote.getChannel() != null) {
            return RVLLevel.Verbose;
        }

        return RVLLevel.Off;
    }
}
