package com.calvitia.sdk.context;

import android.content.Intent;

/**
 * Broadcasts the virtual services send through the host go out under the private form of their
 * action, so only receivers of the virtual space get them (see {@link IntentTranslator}).
 */
public final class BroadcastIntentCompat {

    private BroadcastIntentCompat() {
    }

    public static void fixIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            intent.setAction(IntentTranslator.getPrivateAction(intent.getAction()));
        }
    }
}
