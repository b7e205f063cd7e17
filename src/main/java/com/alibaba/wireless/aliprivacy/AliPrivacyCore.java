/*
 * Maps each AuthType to Android manifest permissions, picks the first one the app's own manifest
 * declares, and uses it to check or request access. The declared permissions are read from
 * PackageManager into a shared static set by a synchronized loader. getAuthStatus, requestAuth and
 * hasRequestedPermission all reuse that set. Status checks go through StatusChecker, permission
 * prompts through PermissionRequestCompat, and initialization and the settings page through
 * VideoCallback. The three init methods all lead into initWithAdapters, which drops the call when
 * the context or config adapter is null.
 */
package com.alibaba.wireless.aliprivacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.adapter.IConfigAdapter;
import com.alibaba.wireless.aliprivacy.adapter.INavigationAdapter;
import com.alibaba.wireless.aliprivacy.adapter.ITrackAdapter;
import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.Logger;

import uu.StatusChecker;

import vu.PermissionRequestCompat;

import wu.InitParams;
import wu.VideoCallback;

import yu.ArgumentChecks;

public class AliPrivacyCore {

    public static final String STATUS_CONFIG_KEY = "checkStatus";
    public static final String SETTINGS_CONFIG_KEY = "openSettings";
    /**
     * Cache of the permissions this app's manifest declares; loadRequestedPermissions fills it
     * lazily and nothing here clears it.
     */
    private static final Set<String> requestedPermissions = new HashSet<>();
    /**
     * Request code passed with every settings-page launch from openAuthSettings and
     * openAuthSettingsWithListener.
     */
    public static final int REQUEST_CODE_OPEN_AUTH_SETTINGS = 19999;

    /**
     * Returns UNKNOWN when the type maps to no permissions (for example SENSORS below
     * KITKAT_WATCH) or when none of them is declared, because a null permission makes
     * checkPermissionStatus return UNKNOWN. Only the first declared permission of the group is
     * checked. For LOCATION with both location permissions declared, ACCESS_FINE_LOCATION alone
     * decides the status.
     */
    public static AuthStatus getAuthStatus(Activity activity, AuthType authType) {
        List<String> permissions = getPermissionsForType(authType);
        if (permissions.size() > 0) {
            String validPermission = getValidPermission(activity, authType);
            return checkPermissionStatus(activity, validPermission);
        }
        return AuthStatus.UNKNOWN;
    }

    // check given permission status on target activity
    public static AuthStatus checkPermissionStatus(Activity activity, String permission) {
        if (ArgumentChecks.isNull(activity, "activity is null")) {
            return AuthStatus.UNKNOWN;
        } else if (TextUtils.isEmpty(permission)) {
            return AuthStatus.UNKNOWN;
        }
        // The checker is chosen for this permission, then asked about that same permission on the
        // activity.
        StatusChecker checker = StatusChecker.getInstance();
        return checker.forPermission(permission).checkPermission(activity, permission);
    }

    /**
     * Builds a fresh list on each call. The order matters because getValidPermission takes the
     * first declared entry. Permissions newer than the running SDK are left out, and ALBUM yields
     * the same list as STORAGE. A type without a case here gives an empty list.
     */
    private static List<String> getPermissionsForType(AuthType authType) {
        List<String> permissions = new ArrayList<>();
        switch (authType) {
            case CAMERA:
                permissions.add(Manifest.permission.CAMERA);
                break;
            case MICROPHONE:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                break;
            case SMS:
                permissions.add(Manifest.permission.SEND_SMS);
                permissions.add(Manifest.permission.RECEIVE_SMS);
                permissions.add(Manifest.permission.READ_SMS);
                permissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
                permissions.add(Manifest.permission.RECEIVE_MMS);
                break;
            case SENSORS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    permissions.add(Manifest.permission.BODY_SENSORS);
                }
                break;
            case PHONE:
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                permissions.add(Manifest.permission.CALL_PHONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    permissions.add(Manifest.permission.READ_CALL_LOG);
                    permissions.add(Manifest.permission.WRITE_CALL_LOG);
                }
                permissions.add(Manifest.permission.ADD_VOICEMAIL);
                permissions.add(Manifest.permission.USE_SIP);
                permissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                break;
            case LOCATION:
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case CALENDAR:
                permissions.add(Manifest.permission.READ_CALENDAR);
                permissions.add(Manifest.permission.WRITE_CALENDAR);
                break;
            case CONTACTS:
                permissions.add(Manifest.permission.READ_CONTACTS);
                permissions.add(Manifest.permission.WRITE_CONTACTS);
                permissions.add(Manifest.permission.GET_ACCOUNTS);
                break;
            case ALBUM:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
        return permissions;
    }

    /**
     * Loads the manifest cache first, then walks the type's list in order and returns the first
     * permission the app declares, or null if there is none. Example: for PHONE with only
     * CALL_PHONE declared, READ_PHONE_STATE is skipped and CALL_PHONE is returned.
     */
    private static String getValidPermission(Context context, AuthType authType) {
        loadRequestedPermissions(context);
        List<String> permissions = getPermissionsForType(authType);
        String validPermissionStr;
        for (String permission : permissions) {
            if (requestedPermissions.contains(permission)) {
                validPermissionStr = permission;
                Logger.debug("getValidPermissionByAuthType", permission);
                return validPermissionStr;
            }
        }
        return null;
    }

    public static void initWithConfig(Context context, IConfigAdapter configAdapter) {
        initWithAdapters(context, configAdapter, null, null);
    }

    public static void initWithTrack(Context context, IConfigAdapter configAdapter, ITrackAdapter trackAdapter) {
        initWithAdapters(context, configAdapter, trackAdapter, null);
    }

    /**
     * Each null check logs through ArgumentChecks and returns silently, so VideoCallback.init is
     * not reached. The track and navigation adapters may be null.
     */
    public static void initWithAdapters(Context context, IConfigAdapter configAdapter, ITrackAdapter trackAdapter, INavigationAdapter navigationAdapter) {
        if (ArgumentChecks.isNull(context, "context is null")) {
            return;
        } else if (ArgumentChecks.isNull(configAdapter, "configAdapter is null")) {
            return;
        }
        InitParams initParams = new InitParams.Builder(configAdapter)
                .withTrackAdapter(trackAdapter)
                .withNavigationAdapter(navigationAdapter)
                .build();
        VideoCallback.init(context, initParams);
        Logger.debug("AliPrivacyCore", "AliPrivacyCore init success");
    }

    /**
     * Answers from the manifest cache, so it tells whether the permission is declared, not whether
     * it is granted.
     */
    public static boolean hasRequestedPermission(Context context, String permission) {
        loadRequestedPermissions(context);
        return requestedPermissions.contains(permission);
    }

    /**
     * Each key is looked up on its own, and a missing key hands null to its consumer. The map
     * itself must not be null.
     */
    public static void applyRemoteConfig(Map<String, String> configMap) {
        VideoCallback.applySettingsConfig(configMap.get(SETTINGS_CONFIG_KEY));
        StatusChecker.applyConfig(configMap.get(STATUS_CONFIG_KEY));
    }

    public static void openAuthSettings(Context context, AuthType authType) {
        VideoCallback.openSettingsPage(context, REQUEST_CODE_OPEN_AUTH_SETTINGS);
    }

    public static void openAuthSettingsWithListener(Context context, AuthType authType, OnOpenSettingListener openSettingListener) {
        VideoCallback.openSettingsPageWithListener(context, REQUEST_CODE_OPEN_AUTH_SETTINGS, openSettingListener);
    }

    /**
     * Codes sent to the listener are 2 when access is already granted, -1 when the status is
     * UNKNOWN, and 0 when there is no usable permission or no result. In every other case the code
     * is the one from the permission request.
     */
    public static void requestAuth(final Context context, final AuthType authType, final AuthRequestListener authRequestListener) {
        if (ArgumentChecks.isNull(context, "context is null")) {
            return;
        }
        // The pre-check runs only for an Activity with a listener. Any other status, such as a
        // denied one, falls through to a real request.
        if (context instanceof Activity && authRequestListener != null) {
            final AuthStatus status = getAuthStatus((Activity) context, authType);
            if (status == AuthStatus.GRANTED) {
                authRequestListener.onResult(2, authType, status);
                return;
            } else if (status == AuthStatus.UNKNOWN) {
                authRequestListener.onResult(-1, authType, status);
                return;
            }
        }
        // Only one permission is requested even when the type maps to several: the first one the
        // manifest declares.
        String validPermission = getValidPermission(context, authType);
        if (!TextUtils.isEmpty(validPermission)) {
            requestPermissions(context, new String[]{validPermission}, new PermissionRequestListener() {
                @Override
                public void onResult(int resultCode, Map<String, AuthStatus> results) {
                    if (authRequestListener == null) {
                        return;
                    }
                    // A null or empty map is reported as code 0 with UNKNOWN. BeforeMRequest sends
                    // such a map, and so does MRequest for a context that is not an Activity.
                    if (results == null || results.isEmpty()) {
                        Logger.warn("requestAuth", "failed for empty valid permission.");
                        authRequestListener.onResult(0, authType, AuthStatus.UNKNOWN);
                    } else {
                        // Only one permission was requested, so the first entry carries its
                        // status.
                        Map.Entry<String, AuthStatus> result = results.entrySet().iterator().next();
                        if (result != null) {
                            AuthStatus authStatus = result.getValue();
                            authRequestListener.onResult(resultCode, authType, authStatus);
                        }
                    }
                }
            });
        } else {
            Logger.warn("requestAuth", "failed for empty valid permission.");
            if (authRequestListener != null) {
                authRequestListener.onResult(0, authType, AuthStatus.UNKNOWN);
            }
        }
    }

    /**
     * A null context is logged and dropped without the listener being called.
     */
    public static void requestPermissions(final Context context, final String[] permissions, final PermissionRequestListener requestListener) {
        if (ArgumentChecks.isNull(context, "context is null")) {
            return;
        }
        PermissionRequestCompat.getInstance().request(context, permissions, requestListener);
    }

    /**
     * Synchronized so concurrent first callers do not fill the shared set at the same time. The
     * manifest is read only while the set is empty, so an app that declares nothing, or whose
     * lookup failed, is queried again on each call.
     */
    private synchronized static void loadRequestedPermissions(Context context) {
        if (requestedPermissions.isEmpty()) {
            final Set<String> requestedPermissionions = requestedPermissions;
            final PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                final String[] permissionsStr = pi.requestedPermissions;
                requestedPermissionions.addAll(Arrays.asList(permissionsStr));
            } catch (Throwable e) {
                Logger.warn("updateRequestedPermissionsIfNeeded", e.getMessage());
            }
        }
    }
}
