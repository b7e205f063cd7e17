package permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * The "install unknown apps" permission (Android 8 and up). The page asks for it through the
 * system settings screen and hears back in onActivityResult with {@link #REQUEST_CODE}; where the
 * permission does not exist, or is already given, the page hears back at once.
 */
public final class InstallPermissionHelper {

    public static final int REQUEST_CODE = 1000;

    private InstallPermissionHelper() {
    }

    private static boolean canInstall(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }

    public static void requestInstallPermission(Context context, Fragment page) {
        if (context == null || canInstall(context)) {
            page.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        try {
            page.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            page.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }
}
