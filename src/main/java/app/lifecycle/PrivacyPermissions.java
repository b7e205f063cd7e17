/*
 * Static helpers for privacy consent and runtime permission checks. The grant flag is stored in
 * key-value storage and cached in a volatile field, and setPrivacyGranted writes it only when
 * AccountState allows. The permission checks use the application context and treat any version
 * before runtime permissions as granted.
 */
package app.lifecycle;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.prefs2.SdkEnvironment;
import app.privacy2.AccountState;

import account.FeatureSwitch;

import log.Logger2;

/**
 * 隐私政策相关
 *
 */
public class PrivacyPermissions {


    public static final String PREFS_KEY_HAS_GRANT_PERMISSION = "prefs_key_has_grant_permission";

    /**
     * Only a true value stays cached: while it is false, each isPrivacyGranted call reads storage
     * again, so a grant written there later is picked up.
     */
    private static volatile boolean grantedCache;

    public static boolean isPrivacyGranted() {
        if (!grantedCache) {
            grantedCache = SdkEnvironment.getInstance().getKeyValueStorage().get(PREFS_KEY_HAS_GRANT_PERMISSION, false);
        }
        Logger2.info("init#privacy## canFetchPrivacyInfo " + grantedCache);
        return grantedCache;
    }

    /**
     * 设置隐私授权结果
     */
    public static void setPrivacyGranted(boolean allow) {
        // When privacy is unavailable or has been revoked, the call is dropped and neither the
        // cache nor storage changes.
        if (AccountState.isPrivacyAvailable() && !AccountState.isPrivacyRevoked()) {
            Logger2.error("init#privacy##upload - configFetchPrivacyPermission " + allow + ", process:" + FeatureSwitch.getInstance().getProcessName());
            // The cache is updated first, so this process sees the result at once; writing false
            // here makes later reads go back to storage.
            grantedCache = allow;
            SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_HAS_GRANT_PERMISSION, allow);
            // Only a grant is passed on to AccountState, not a refusal.
            if (allow) {
                AccountState.onPrivacyGranted();
            }
        }
    }

    /**
     * 是否已同意隐私政策对话框
     */
    public static boolean hasAcceptedPolicy() {
        return SdkEnvironment.getInstance().getKeyValueStorage().get("had_accept_privacy_policy_dlg", false);
    }

    public static boolean hasReadCalendarPermission() {
        Context context = SdkEnvironment.getInstance().getApplication();
        // Below API 23 permissions are granted at install time, so they count as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadPhoneStatePermission() {
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            // From Android 10 on this returns false without checking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return false;
            }
            return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger2.error(e);
            return true;
        }
    }

    public static boolean hasCalendarPermissions() {
        // Both read and write are needed; if read is denied, write is not checked.
        return hasReadCalendarPermission() && hasWriteCalendarPermission();
    }

    public static boolean hasWriteCalendarPermission() {
        Context context = SdkEnvironment.getInstance().getApplication();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }
}
