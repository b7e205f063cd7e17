package com.calvitia.sdk.context;

import android.content.Intent;

/**
 * Rules for intents the package manager does not resolve.
 */
public class IntentRules {

    /**
     * An intent that names no component, package or action leaves nothing to resolve.
     */
    public static boolean shouldIgnore(Intent intent) {
        return intent == null || (intent.getComponent() == null && intent.getPackage() == null && intent.getAction() == null);
    }
}
