package com.calvitia.sdk.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.calvitia.sdk.context.UserIntent;

import java.util.ArrayList;

/**
 * What a pending-intent proxy stub reads from the intent it was started with: the virtual target
 * intent and its user (as {@link UserIntent} wrote them), the extras a sender filled in, and for
 * activities the caller's result token, request code and options packed by
 * IntentCompat.packLaunchData. userId is -1 when the intent carries no target.
 */
public final class ProxyIntentInfo {
    /** Creation flags of the pending intent; 0 when the proxy intent does not carry them. */
    public static final String KEY_FLAGS = "_calvitia_flags_";

    public int userId = -1;
    public int callingUserId = -1;
    public Intent intent;
    public String targetPackage;
    public IBinder resultTo;
    public int requestCode = -1;
    public Bundle options;
    public int flags;

    private ProxyIntentInfo() {
    }

    public static ProxyIntentInfo parse(Intent proxyIntent, boolean isActivity) {
        ProxyIntentInfo info = new ProxyIntentInfo();
        UserIntent userIntent = new UserIntent(proxyIntent);
        if (userIntent.intent == null) {
            return info;
        }
        info.userId = userIntent.userId;
        info.callingUserId = userIntent.userId;
        info.intent = userIntent.intent;
        info.targetPackage = userIntent.targetPackage;
        info.flags = proxyIntent.getIntExtra(KEY_FLAGS, 0);
        // Extras the sender filled in when sending reach the target as well: packed ones (activity
        // senders) and those the system merged into the proxy intent as they were.
        Bundle filled = proxyIntent.getExtras() != null ? new Bundle(proxyIntent.getExtras()) : new Bundle();
        for (String key : new ArrayList<>(filled.keySet())) {
            if (key.startsWith("_calvitia_")) {
                filled.remove(key);
            }
        }
        Bundle fillIn = proxyIntent.getBundleExtra("_calvitia_fill_in_");
        if (fillIn != null) {
            filled.putAll(fillIn);
        }
        if (!filled.isEmpty()) {
            info.intent.putExtras(filled);
        }
        if (isActivity) {
            Bundle extras = proxyIntent.getExtras();
            if (extras != null) {
                info.resultTo = extras.getBinder("_calvitia_caller_act_");
            }
            info.requestCode = proxyIntent.getIntExtra("_calvitia_request_code_", -1);
            info.options = proxyIntent.getBundleExtra("_calvitia_options_");
        }
        return info;
    }
}
