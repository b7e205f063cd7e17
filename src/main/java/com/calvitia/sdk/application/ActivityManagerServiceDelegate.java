package com.calvitia.sdk.application;

import android.content.Intent;
import android.content.pm.ActivityInfo;

/**
 * Delegate of the virtual activity manager, registered under "activity".
 */
public interface ActivityManagerServiceDelegate extends LiteServiceDelegate {
    /**
     * Returns true when the host handled the start itself, so the virtual start is skipped.
     */
    boolean onInterceptStartActivity(int callingPid, Intent intent, ActivityInfo info);
}
