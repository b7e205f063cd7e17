package vu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.PermissionRequestListener;
import com.alibaba.wireless.aliprivacy.request.BeforeMRequest;
import com.alibaba.wireless.aliprivacy.request.MRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a permission request the way the system supports: a runtime prompt from Android 6 on,
 * none before. Permissions already granted are not asked again.
 */
public class PermissionRequestCompat {

    /**
     * Result code when every permission was already granted.
     */
    public static final int RESULT_ALREADY_GRANTED = 2;

    private static final PermissionRequestCompat INSTANCE = new PermissionRequestCompat();

    public static PermissionRequestCompat getInstance() {
        return INSTANCE;
    }

    public void request(Context context, String[] permissions, PermissionRequestListener listener) {
        if (Build.VERSION.SDK_INT < 23) {
            new BeforeMRequest().request(context, permissions, listener);
            return;
        }
        List<String> denied = new ArrayList<>();
        Map<String, AuthStatus> granted = new HashMap<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.put(permission, AuthStatus.GRANTED);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onResult(RESULT_ALREADY_GRANTED, granted);
            }
            return;
        }
        new MRequest().request(context, denied.toArray(new String[0]), listener);
    }
}
