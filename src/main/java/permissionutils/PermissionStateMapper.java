package permissionutils;

import android.content.pm.PackageManager;

import java.util.Map;

/**
 * Turns a permission-to-state map into grant results in the order of the requested permissions,
 * as the system hands them to onRequestPermissionsResult.
 */
public final class PermissionStateMapper {

    private PermissionStateMapper() {
    }

    /**
     * A permission missing from the map was not found denied and counts as granted.
     */
    public static int[] toGrantResults(Map<String, Integer> states, String[] permissions) {
        if (permissions == null) {
            return new int[0];
        }
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            Integer state = states == null ? null : states.get(permissions[i]);
            results[i] = state == null ? PackageManager.PERMISSION_GRANTED : state;
        }
        return results;
    }
}
