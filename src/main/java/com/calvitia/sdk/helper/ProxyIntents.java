package com.calvitia.sdk.helper;

import android.content.Intent;

import com.calvitia.sdk.client.IntentCompat;

/**
 * Host intents that carry an app's intent; the format is {@link IntentCompat}'s.
 */
public final class ProxyIntents {

    private ProxyIntents() {
    }

    public static Intent createBroadcastIntent(Intent intent, int userId) {
        return IntentCompat.wrapIntent(intent, userId);
    }
}
