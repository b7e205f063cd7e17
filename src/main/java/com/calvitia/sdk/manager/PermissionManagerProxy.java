/*
 * Client-side access to a remote IPermissionManager (a ServiceProxy named
 * "user_service_permission"). Checks, stored grant results and request-result dispatch are
 * forwarded to it, with failures logged and mostly answered with -1 results.
 * buildPermissionResultMap reshapes a request result locally: READ_EXTERNAL_STORAGE gets the
 * combined storage result, and entries in READ_MEDIA_PERMISSIONS are dropped. getPermissionHolder
 * binds a shared PermissionHelper to the current service before it is used.
 */
package com.calvitia.sdk.manager;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.ServiceProxy;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.permission.IPermissionManager;
import com.calvitia.sdk.util.PermissionHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionManagerProxy extends ServiceProxy {
    private static PermissionManagerProxy instance;
    /**
     * A single helper is reused and is bound to the current service in getPermissionHolder().
     */
    private final PermissionHelper permissionHolder = new PermissionHelper();

    public PermissionManagerProxy() {
        super("user_service_permission");
    }

    public boolean needsLegacyPermissionHandling() {
        // All three conditions must hold, and hasInit() is checked before the target SDK is read.
        // For example, an initialised client targeting 30 with read-media required gives true,
        // while one targeting 33 gives false.
        return PermissionHelper.isReadMediaPermissionRequired() && VirtualClient.getInst().hasInit() && VirtualClient.getInst().getCurrentTargetSdkVersion() < 33;
    }

    public IPermissionManager asPermissionManager(IBinder iBinder) {
        return IPermissionManager.Stub.asInterface(iBinder);
    }

    @Override
    public IInterface asInterface(IBinder iBinder) {
        return asPermissionManager(iBinder);
    }

    public PermissionHelper getPermissionHolder() {
        // Rebinds before returning so the helper uses the service getService() gives now.
        this.permissionHolder.setPermissionManager((IPermissionManager) getService());
        return this.permissionHolder;
    }

    public static PermissionManagerProxy getInstance() {
        synchronized (PermissionManagerProxy.class) {
            if (instance == null) {
                instance = new PermissionManagerProxy();
            }
        }
        return instance;
    }

    public int[] checkPermissions(String packageName, String[] permissions) {
        try {
            return ((IPermissionManager) getService()).checkPermissions(packageName, permissions);
        } catch (Exception e) {
            AppLogger.e(e);
            // On failure every permission reads -1, one per input, so three names give {-1, -1,
            // -1}; a null list gives an empty array.
            int i = 0;
            if (permissions == null) {
                return new int[0];
            }
            int[] results = new int[permissions.length];
            while (i < permissions.length) {
                results[i] = -1;
                i++;
            }
            return results;
        }
    }

    /**
     * This keeps input order. A repeated permission keeps its first position and takes the later
     * result. If grantResults is shorter, the loop throws, the outer catch skips the rewrite below, and
     * the partial map is returned. For example, {A, B} with {0} gives {A=0}.
     */
    public Map<String, Integer> buildPermissionResultMap(String[] permissions, int[] grantResults) {
        Map<String, Integer> map = new LinkedHashMap<>();
        if (permissions != null && grantResults != null) {
            try {
                for (int i = 0; i < permissions.length; i++) {
                    map.put(permissions[i], grantResults[i]);
                }
                // Computed from the original arrays before the map is rewritten, so the removals
                // below don't affect it.
                boolean storageGranted = PermissionHelper.isReadExternalStorageGranted(permissions, grantResults);
                Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    // A try per entry means one failing entry is logged and the rest are still
                    // processed.
                    try {
                        Map.Entry<String, Integer> entry = iterator.next();
                        // READ_EXTERNAL_STORAGE takes the combined storage result, filtered permissions are dropped
                        if ("android.permission.READ_EXTERNAL_STORAGE".equals(entry.getKey())) {
                            entry.setValue(storageGranted ? 0 : -1);
                            // The continue skips the removal check, so READ_EXTERNAL_STORAGE stays
                            // even if READ_MEDIA_PERMISSIONS contains it.
                            continue;
                        }
                        if (PermissionHelper.READ_MEDIA_PERMISSIONS.contains(entry.getKey())) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException on the entry-set loop.
                            iterator.remove();
                        }
                    } catch (Exception e) {
                        AppLogger.e("create permissions result error -> " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
        return map;
    }

    public void setPermissionResults(String packageName, String[] permissions, int[] grantResults) {
        try {
            ((IPermissionManager) getService()).setPermissionResults(packageName, permissions, grantResults);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public Intent createRequestIntent(String[] permissions, int[] grantResults) {
        // Goes through getPermissionHolder() so the helper is bound to the current service first.
        return getPermissionHolder().createRequestIntent(permissions, grantResults);
    }

    public void dispatchRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Forwarded only when both arrays are non-null and of equal length; otherwise nothing
        // happens and nothing is logged, and a failure logs a warning.
        if (!(permissions == null || grantResults == null)) {
            try {
                if (permissions.length == grantResults.length) {
                    ((IPermissionManager) getService()).onRequestPermissionsResult(permissions, grantResults);
                }
            } catch (Exception e) {
                AppLogger.w(e);
            }
        }
    }

    public int checkPermission(String packageName, String permName) {
        try {
            return ((IPermissionManager) getService()).checkPermission(packageName, permName);
        } catch (Exception e) {
            AppLogger.e(e);
            // -1 on failure.
            return -1;
        }
    }

    public void setPermissionResult(String packageName, String permName, int grantResult) {
        // Wraps the single permission and result into one-element arrays, so failures are handled
        // the same way as in setPermissionResults.
        setPermissionResults(packageName, new String[]{permName}, new int[]{grantResult});
    }
}
