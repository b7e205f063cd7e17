package com.calvitia.sdk.server.virtualservice.am;

import android.content.IntentFilter;

/**
 * A dynamically registered receiver's filter, with the package and process that registered it.
 */
public class ReceiverFilter extends IntentFilter {
    public final String packageName;
    public final String processName;

    public ReceiverFilter(String packageName, String processName, IntentFilter filter) {
        super(filter);
        this.packageName = packageName;
        this.processName = processName;
    }

    @Override
    public String toString() {
        return "ReceiverFilter{" + packageName + ", " + processName + "}";
    }
}
