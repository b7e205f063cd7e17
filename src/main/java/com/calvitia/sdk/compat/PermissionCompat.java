/*
 * Helps decide on and track runtime-permission requests for a hosted app. It tells whether an app
 * needs runtime handling, keeps only the permissions listed as dangerous, and checks permissions
 * against the host package. It also counts repeated denials per permission in a shared static map,
 * which updateCounts writes and anyBelowThreshold reads.
 */
package com.calvitia.sdk.compat;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.logger.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionCompat {
    /**
     * anyBelowThreshold treats a permission as below threshold until its stored denial count
     * reaches this value.
     */
    private static final int REQUIRED_COUNT = 2;
    /**
     * The permissions filterDangerous keeps. A few are added only on the SDK levels named in the
     * checks below.
     */
    public static Set<String> dangerousPermissions = new HashSet<String>() {
        {
            add("android.permission.READ_CONTACTS");
            add("android.permission.WRITE_CONTACTS");
            add("android.permission.GET_ACCOUNTS");
            add("android.permission.SEND_SMS");
            add("android.permission.RECEIVE_SMS");
            add("android.permission.READ_SMS");
            add("android.permission.RECEIVE_WAP_PUSH");
            add("android.permission.RECEIVE_MMS");
            add("android.permission.READ_PHONE_STATE");
            add("android.permission.CALL_PHONE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                add("android.permission.READ_CALL_LOG");
                add("android.permission.WRITE_CALL_LOG");
            }
            add("com.android.voicemail.permission.ADD_VOICEMAIL");
            add("android.permission.USE_SIP");
            add("android.permission.PROCESS_OUTGOING_CALLS");
            add("android.permission.RECORD_AUDIO");
            add("android.permission.ACCESS_FINE_LOCATION");
            add("android.permission.ACCESS_COARSE_LOCATION");
            add("android.permission.CAMERA");
            add("android.permission.READ_CALENDAR");
            add("android.permission.WRITE_CALENDAR");
            add("android.permission.WRITE_EXTERNAL_STORAGE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                add("android.permission.BODY_SENSORS");
            }
        }
    };
    /**
     * Per-permission count of consecutive denials, starting at 0 on the first denial; a grant
     * removes the entry.
     */
    private static Map<String, Integer> permissionCounts = new HashMap<>();

    public static boolean needsRuntimePermissions(ApplicationInfo applicationInfo) {
        // Runtime handling applies only when both the device and the host target are at API 23 or
        // above; the app then needs it exactly when its own target is below 23. Example: device
        // 30, host 30 and app 22 gives true; app 23 gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || HostContext.getTargetSdkVersion() < 23) {
            return false;
        }
        if (applicationInfo.targetSdkVersion < 23) {
            return true;
        }
        return false;
    }

    /**
     * Keeps input order and duplicates. Null input yields null, and an empty list yields an empty
     * array.
     */
    public static String[] filterDangerous(List<String> permissions) {
        if (permissions == null) {
            return null;
        }
        List<String> filtered = new ArrayList<>();
        for (String permission : permissions) {
            if (dangerousPermissions.contains(permission)) {
                filtered.add(permission);
            }
        }
        return (String[]) filtered.toArray(new String[0]);
    }

    public static void updateCounts(String[] permissions, int[] grantResults) {
        try {
            if (permissions != null) {
                // Both arrays must be present and equal in length, else nothing is recorded.
                if (grantResults != null && permissions.length == grantResults.length) {
                    for (int i = 0; i < grantResults.length; i++) {
                        String permission = permissions[i];
                        // -1 is PackageManager.PERMISSION_DENIED. Successive denials store 0, 1, 2
                        // and so on, so the count is one less than the number of denials in a row.
                        if (-1 == grantResults[i]) {
                            Integer result = permissionCounts.get(permission);
                            if (result == null) {
                                permissionCounts.put(permission, 0);
                            } else {
                                permissionCounts.put(permission, result + 1);
                            }
                        } else {
                            permissionCounts.remove(permission);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    public static boolean hasPermissions(String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            // 0 is PackageManager.PERMISSION_GRANTED. Each permission is checked for the host
            // package name, and a null or empty array counts as granted.
            if (HostPackageManager.get().checkPermission(permission, HostContext.getPackageName()) != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean anyBelowThreshold(String[] permissions) {
        try {
            if (permissions != null) {
                if (permissions.length != 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        Integer result = permissionCounts.get(permissions[i]);
                        // A permission with no entry, or with fewer than three denials in a row
                        // (count below 2), makes the result true. Null, empty or failing input
                        // gives false.
                        if (result == null || result < REQUIRED_COUNT) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return false;
    }

    public static boolean noneDenied(int[] grantResults) {
        // grantResults must not be null, since it is iterated directly; an empty array gives true.
        for (int result : grantResults) {
            if (result == -1) {
                return false;
            }
        }
        return true;
    }
}
