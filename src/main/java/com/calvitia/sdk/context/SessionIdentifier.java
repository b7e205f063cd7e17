/*
 * Provides two ids: a persistent identifier kept in the "session" shared preferences and reused
 * across launches, and a session id that is a new dash-less random UUID for each process. Both are
 * kept in static fields after first creation.
 */
package com.calvitia.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.utils.RandomUtils;

import java.util.UUID;

public class SessionIdentifier {

    private static SharedPreferences prefs;
    private static String identifier = null;//保存一份到内存

    /**
     * The first call with empty prefs stores "lt" plus a 16-digit random string; apply() writes in
     * the background, but the value is returned at once.
     */
    private static String loadOrCreateIdentifier() {
        String id = prefs().getString("sdk_identifier", null);

        if (id == null) {
            id = "lt" + RandomUtils.randomMD5UUID16Digit();
            prefs().edit().putString("sdk_identifier", id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            prefs = HostContext.getContext()
                    .getSharedPreferences("session", Context.MODE_MULTI_PROCESS);
        }
        return prefs;
    }


    /**
     * If loading throws, for example before HostContext has a context, null is returned and the
     * next call tries again.
     */
    public static String getIdentifier() {
        try {
            if (identifier == null) identifier = loadOrCreateIdentifier();
        } catch (Exception ex) {
            AppLogger.e("getIdentifier error -> " + ex.getMessage());
        }
        return identifier;
    }


    private static String sessionId;

    public static String getSessionId() {
        try {
            if (sessionId == null) {
                sessionId = UUID.randomUUID().toString().replace("-", "");
            }
        } catch (Exception ex) {
            AppLogger.e("getSessionId error -> " + ex.getMessage());
        }
        return sessionId;
    }


}
