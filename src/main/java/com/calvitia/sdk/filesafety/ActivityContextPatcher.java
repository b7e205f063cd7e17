package com.calvitia.sdk.filesafety;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.reflect.RefHelper;

/**
 * The context under a guest activity calls the system in the host's name: its package names become
 * the host's, and its content resolver names the activity's package.
 */
public final class ActivityContextPatcher {
    private static final int MAX_DEPTH = 10;

    private ActivityContextPatcher() {
    }

    /**
     * packageName is the activity's package; null when it has none, then the guest's package.
     */
    public static void patch(Activity activity, String packageName) {
        if (activity == null || !HostContext.isAppProcess()) {
            return;
        }
        Context context = activity.getBaseContext();
        int depth = 0;
        while (context instanceof ContextWrapper && ++depth < MAX_DEPTH) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null) {
                break;
            }
            context = base;
        }
        if (context == null) {
            return;
        }
        String hostName = HostContext.getPackageName();
        RefHelper.setObjectFieldNotThrow(context, "mBasePackageName", hostName);
        RefHelper.setObjectFieldNotThrow(context, "mOpPackageName", hostName);
        String name = packageName != null ? packageName : VirtualClient.getInst().getVirtualClientPkgName();
        RefHelper.setObjectFieldNotThrow(context.getContentResolver(), "mPackageName", name);
    }
}
