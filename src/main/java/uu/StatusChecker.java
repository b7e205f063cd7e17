package uu;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.AuthStatus;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

import log.Logger;

/**
 * Reads the status of a runtime permission. The remote config can name permissions whose status
 * the system does not report truly; those read as UNKNOWN.
 */
public class StatusChecker {

    public interface PermissionChecker {
        AuthStatus checkPermission(Activity activity, String permission);
    }

    private static final StatusChecker INSTANCE = new StatusChecker();

    private static final Set<String> unknownPermissions = new HashSet<>();

    private final PermissionChecker runtimeChecker = new PermissionChecker() {
        @Override
        public AuthStatus checkPermission(Activity activity, String permission) {
            if (Build.VERSION.SDK_INT < 23) {
                return AuthStatus.GRANTED;
            }
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return AuthStatus.GRANTED;
            }
            return activity.shouldShowRequestPermissionRationale(permission)
                    ? AuthStatus.SHOULD_SHOW_RATIONALE : AuthStatus.FIRST_TIME_OR_NEVER_AGAIN;
        }
    };

    private final PermissionChecker unknownChecker = new PermissionChecker() {
        @Override
        public AuthStatus checkPermission(Activity activity, String permission) {
            return AuthStatus.UNKNOWN;
        }
    };

    public static StatusChecker getInstance() {
        return INSTANCE;
    }

    public PermissionChecker forPermission(String permission) {
        synchronized (unknownPermissions) {
            return unknownPermissions.contains(permission) ? unknownChecker : runtimeChecker;
        }
    }

    /**
     * @param config a JSON array of permission names, or null to keep the current list
     */
    public static void applyConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(config);
            synchronized (unknownPermissions) {
                unknownPermissions.clear();
                for (int i = 0; i < array.length(); i++) {
                    unknownPermissions.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            Logger.warn("StatusChecker", "bad status config: " + config);
        }
    }
}
