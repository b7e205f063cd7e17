package com.calvitia.sdk.application;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

/**
 * Host-supplied hooks on the intents a virtual app resolves and starts.
 */
public interface IntentInterceptor {
    /**
     * Returns the result to use instead of the host's, or null to keep the host's.
     */
    ResolveInfo onInterceptResolveHostIntent(ResolveInfo hostInfo, Intent intent, String resolvedType, int flags);

    /**
     * Returns the intent to start for a permission request, or null for the default handling.
     */
    Intent buildCustomRequestPermissionsIntent(ApplicationInfo applicationInfo, String[] permissions, Intent intent);

    /**
     * Returns the start result to report when the start was handled, or null to go on.
     */
    Integer onInterceptStartActivity(Intent intent, Bundle options);

    /**
     * Returns true when the start of a host activity was handled.
     */
    boolean onInterceptStartHostActivity(Intent intent, int requestCode);
}
