/*
 * Manages the one process-wide remote debugging channel: opening it, replacing or closing it,
 * saving its server URL so a later restore can reconnect, and registering the remote log sink
 * once. open builds a RemoteChannel. Trusted callers install it at once. Other callers first send
 * Dev.verify with a random client token and install the channel only if the returned signature
 * checks out for the current GMT minute. setChannel closes the old socket before swapping the
 * shared field, then pushes the connected state to Inspector, NativeAdaptor and RVLogger. restore
 * assigns the field directly, and it must receive the SharedPreferences before setChannel can save
 * or erase URLs.
 */
package com.taobao.android.riverlogger.remote;

import android.content.SharedPreferences;
import android.util.Base64;

import com.taobao.android.riverlogger.NativeAdaptor;
import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLRemoteConnectCallback;
import com.taobao.android.riverlogger.RVLRemoteInfo;
import com.taobao.android.riverlogger.RVLogger;
import com.taobao.android.riverlogger.inspector.Inspector;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Remote {
    public static final String TAG = "RiverLogger";

    private static final String SERVER_KEY = "server";

    /**
     * The active channel shared by all static methods, or null when disconnected; RemoteLog reads
     * it to decide whether to forward events at all.
     */
    private static RemoteChannel channel;
    /**
     * Makes registerLogger add the RemoteLog sink at most once per process, however many times a
     * channel is opened or restored.
     */
    private static final AtomicBoolean loggerRegistered = new AtomicBoolean(false);
    /**
     * Set only by restore; while it is null, setChannel neither saves nor erases the stored server
     * URL.
     */
    private static SharedPreferences preferences;

    /**
     * Passing null to setChannel also removes the saved URL, so a later restore will not reconnect
     * to this server.
     */
    public static void close(String reason) {
        RVLogger.build(RVLLevel.Info, "RiverLogger").event("close")
            .append("reason", reason).done();

        setChannel(null, true);
    }

    public static RemoteChannel getChannel() {
        return channel;
    }

    public static void open(final RVLRemoteInfo info, final RVLRemoteConnectCallback callback) {
        // The public entry takes trust from the info itself; a null info yields false here and is
        // then rejected by the three-argument overload.
        open(info, callback, info != null && info.isTrusted());
    }

    static void open(final RVLRemoteInfo info, final RVLRemoteConnectCallback callback, final boolean trusted) {
        if (info == null) {
            if (callback != null) {
                callback.finish(false, "Invalid parameter");
            }

            return;
        }

        RVLogger.build(RVLLevel.Info, "RiverLogger")
            .eventWithId("open", info.getConnectId())
            .append("server", info.getServer())
            .append("trust", trusted)
            .append("filter", info.getFilter() != null)
            .done();

        if (!info.getServer().startsWith("") && !info.getServer().startsWith("")) {
            if (callback != null) {
                callback.finish(false, "WebSocket can only be created with ws or wss schemes.");
            }

            return;
        }

        // The constructor starts connecting at once, so the socket is already opening while
        // verification is still pending.
        RemoteChannel channel = new RemoteChannel(info.getServer(), info.getFilter());

        // A trusted channel skips the verify round trip; the caller hears back through the connect
        // callback when the socket first opens.
        if (trusted) {
            setChannel(channel, info.shouldPersist());
            channel.setConnectCallback(callback);
            return;
        }

        Random randomGenerator = new SecureRandom();
        StringBuilder sb = new StringBuilder();

        // Builds a 32-character token from printable ASCII: nextInt(95) + 32 gives codes 32 to
        // 126, so a draw of 0 becomes a space and 94 becomes a tilde.
        for (int counter = 0; counter < 32; ++counter) {
            sb.append((char)(randomGenerator.nextInt(95) + 32));
        }
        final String clientToken = sb.toString();
        JSONObject param = new JSONObject();
        try {
            param.put("clientToken", clientToken);
        } catch (JSONException ex) {}
        final String connectId = info.getConnectId();

        // The verify command travels over the channel before it is installed; the reply is matched
        // by request id and delivered to this callback on a task thread.
        channel.sendJsonCommandAsync(
            "Dev.verify", null, param, new RemoteChannel.RemoteCommandCallback() {
                @Override
                public void finish(JSONObject result, int err, String errMsg) {
                    if (err == 0) {
                        // The server's token field is read as a Base64-encoded signature.
                        byte[] signature = Base64.decode(result.optString("token").getBytes(), Base64.DEFAULT);

                        // The channel becomes the shared one only when the signature matches;
                        // otherwise the result is reported as error 1001.
                        if (verifySignature(signature, clientToken, connectId)) {
                            setChannel(channel, info.shouldPersist());
                        } else {
                            err = 1001;
                            errMsg = "";
                        }
                    }

                    RVLogger.build(RVLLevel.Info, "RiverLogger").eventWithId("verify", info.getConnectId())
                        .result(err, errMsg).done();

                    // The caller sees success only when err is still 0, so both transport errors
                    // and a failed signature count as failure.
                    if (callback != null) {
                        callback.finish(err == 0, errMsg);
                    }
                }
            });
    }

    private static void registerLogger() {
        if (loggerRegistered.compareAndSet(false, true)) {
            RVLogger.addLogger(new RemoteLog());
        }
    }

    /**
     * Keeps the preferences for later setChannel calls. If a URL was saved, it recreates a channel
     * to it without verification and marks the inspector connected. Unlike setChannel, it does not
     * close an existing channel or sync NativeAdaptor.
     */
    public static void restore(SharedPreferences preferences) {
        if (preferences == null) {
            return;
        }

        Remote.preferences = preferences;

        String url = preferences.getString(SERVER_KEY, null);

        if (url == null) {
            return;
        }

        channel = new RemoteChannel(url, null);

        registerLogger();
        Inspector.setConnected(true);
    }

    /**
     * The old socket is closed before the field is replaced, so only the newest channel held here
     * stays open. A null channel erases the stored URL. A non-null one is saved only when
     * isPersist is set and preferences exist, and it registers the log sink. Listeners are updated
     * last, once the field holds its new value.
     */
    public static void setChannel(RemoteChannel channel, boolean isPersist) {
        if (Remote.channel != null) {
            Remote.channel.closeSocket();
        }

        Remote.channel = channel;

        if (channel == null) {
            if (preferences != null) {
                preferences.edit().remove(SERVER_KEY).apply();
            }
        } else {
            if (isPersist && preferences != null) {
                preferences.edit().putString(SERVER_KEY, Remote.channel.getUrl()).apply();
            }

            registerLogger();
        }

        Inspector.setConnected(Remote.channel != null);
        NativeAdaptor.syncConnected();
        RVLogger.updateLogLevel();
    }

    /**
     * Delegates to the time-based check, so a signature is accepted only within the GMT minute it
     * was made for.
     */
    public static boolean verifySignature(byte[] signature, String clientToken, String connectId) {
        return verifyDateSignature(signature, clientToken, connectId);
    }

    // The signed data is the current GMT minute followed by the client token and the connect id
    private static boolean verifyDateSignature(byte[] signature, String clientToken, String connectId) {
        // A fixed locale and GMT keep the digits and time zone the same as the signer's; a
        // signature made at 12:59:59 and checked at 13:00:01 formats a different minute and fails.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);

        mdformat.setTimeZone(TimeZone.getTimeZone("GMT"));

        String strDate = mdformat.format(new Date());
        StringBuilder sb = new StringBuilder();

        sb.append(strDate);
        sb.append("");
        sb.append(clientToken);
        sb.append("");
        sb.append(connectId);

        return SignatureVerifier.verify(sb.toString().getBytes(), signature);
    }
}
