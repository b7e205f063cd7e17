package com.calvitia.sdk.server.virtualservice.permission;

import android.content.pm.PackageManager;
import android.os.Build;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.database.ProviderDatabase;
import com.calvitia.sdk.logger.AppLogger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Runtime permission results of the virtual packages. A result set for a package, or for every
 * package under "*", overrides the host's own grant; without one the host's grant answers.
 * Results are kept in the permissions table of ProviderDatabase.
 */
public class VirtualPermissionManagerService extends IPermissionManager.Stub {
    private static final String ALL_PACKAGES = "*";
    private static VirtualPermissionManagerService sInstance;
    private final ProviderDatabase database = ProviderDatabase.getInstance();
    private final Map<String, Integer> results;

    private VirtualPermissionManagerService() {
        results = database.queryAllPermissions();
    }

    public static VirtualPermissionManagerService getDefault() {
        synchronized (VirtualPermissionManagerService.class) {
            if (sInstance == null) {
                sInstance = new VirtualPermissionManagerService();
            }
        }
        return sInstance;
    }

    @Override
    public int checkPermission(String packageName, String permName) {
        Integer result;
        synchronized (results) {
            result = results.get(database.buildPermissionKey(packageName, permName));
            if (result == null) {
                result = results.get(database.buildPermissionKey(ALL_PACKAGES, permName));
            }
        }
        if (result != null) {
            return result;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return HostContext.getContext().checkSelfPermission(permName);
    }

    @Override
    public int[] checkPermissions(String packageName, String[] permNames) {
        if (permNames == null) {
            return null;
        }
        int[] grants = new int[permNames.length];
        for (int i = 0; i < permNames.length; i++) {
            grants[i] = checkPermission(packageName, permNames[i]);
        }
        return grants;
    }

    /**
     * The results come from the host's own permission request, which the system keeps; they are
     * only logged here.
     */
    @Override
    public void onRequestPermissionsResult(String[] permNames, int[] grantResults) {
        onHostRequestPermissionsResult(permNames, grantResults);
    }

    public void onHostRequestPermissionsResult(String[] permNames, int[] grantResults) {
        AppLogger.d("host request permissions result " + Arrays.toString(permNames) + " -> "
                + Arrays.toString(grantResults));
    }

    @Override
    public void setPermissionResults(String packageName, String[] permNames, int[] grantResults) {
        if (packageName == null || permNames == null || grantResults == null) {
            return;
        }
        if (!database.updatePermissions(packageName, permNames, grantResults)) {
            return;
        }
        synchronized (results) {
            for (int i = 0; i < permNames.length && i < grantResults.length; i++) {
                results.put(database.buildPermissionKey(packageName, permNames[i]), grantResults[i]);
            }
        }
    }

    public void onPackageUninstalled(String packageName) {
        database.deletePermissions(packageName);
        String prefix = database.buildPermissionKey(packageName, "");
        synchronized (results) {
            Iterator<String> it = results.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().startsWith(prefix)) {
                    it.remove();
                }
            }
        }
    }
}
