package com.calvitia.sdk.filesafety;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvitia.sdk.context.HostContext;

/**
 * Window fixes for a guest activity before its onCreate: the window manager only takes windows of
 * the calling uid's package, so the window is the host's.
 */
public final class ActivityViewPatcher {

    private ActivityViewPatcher() {
    }

    public static void patch(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.packageName = HostContext.getPackageName();
        }
    }

    /**
     * In the server host package the guest's views are kept from the autofill service, which
     * would file them under the host.
     */
    public static void patchForServerHost(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        window.getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
}
