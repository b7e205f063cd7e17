/*
 * Pairs an action string with an Intent; both fields are public and mutable.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.Intent;

public class IntentRecord {
    public String action;
    public Intent intent;

    public IntentRecord(String action, Intent intent) {
        this.action = action;
        this.intent = intent;
    }
}
