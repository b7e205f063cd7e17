package settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents that open where the user grants this app's permissions.
 */
public final class SettingsIntents {

    private SettingsIntents() {
    }

    /** The system page of this app's details. */
    public static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * The ROM's own permission manager (vivo's i-manager), or the app details page where the ROM
     * has none.
     */
    public static Intent getRomSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        intent.putExtra("packagename", context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return getAppSettingsIntent(context);
        }
        return intent;
    }
}
