/*
 * Narrows Android's compatibility-change checks for a hosted app whose target SDK is lower than
 * the host's. A static block collects platform change IDs into five lists, each holding IDs to
 * report as disabled while the app targets at most a given SDK level. On Android 11 and later,
 * applyCompat replaces the static sCallbacks field of Compatibility with a wrapper that holds the
 * previous object: Callbacks on Android 11, BehaviorChangeDelegate from Android 12. Each wrapper
 * asks checkChangeEnabled first and defers to the previous object only when that allows the
 * change.
 */
package com.calvitia.sdk.compat;

import android.app.AppOpsManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.compat.Compatibility;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.util.ArrayList;
import java.util.List;

public class LiteCompatibility {

    /**
     * An ID in changesUpToN is disabled while the app targets at most SDK N. The lists are filled
     * once, when the class loads.
     */
    private static List<Long> changesUpTo28 = new ArrayList<>();
    private static List<Long> changesUpTo29 = new ArrayList<>();
    private static List<Long> changesUpTo30 = new ArrayList<>();
    private static List<Long> changesUpTo32 = new ArrayList<>();
    private static List<Long> changesUpTo33 = new ArrayList<>();

    static {
        // One outer try covers every read, so a failure in any read stops the block and leaves the
        // lists filled only up to that point. The failure is logged, not thrown.
        try {
            // R  Android 11
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Each entry reads a named static long constant from a platform class through
                // RefHelper, passing the literal long as a third argument.
                changesUpTo29.add(RefHelper.getStaticLongField(AppOpsManager.class, "CALL_BACK_ON_CHANGED_LISTENER_WITH_SWITCHED_OP_CHANGE", 148180766L));
                changesUpTo29.add(RefHelper.getStaticLongField(TelephonyManager.class, "GET_DATA_STATE_R_VERSION", 148534348L));
                changesUpTo29.add((RefHelper.getStaticLongField(TelephonyManager.class, "CALLBACK_ON_MORE_ERROR_CODE_CHANGE", 130595455L)));
                // This ID is added on exactly Android 11; from Android 12 the S block adds
                // BLOCK_GPS_STATUS_USAGE to the same list instead.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    changesUpTo30.add(RefHelper.getStaticLongField(LocationManager.class, "GPS_STATUS_USAGE", 144027538L));
                }
                // Unlike the IDs above, this one goes in changesUpTo28, so it is disabled only for
                // apps targeting Android 9 or lower.
                changesUpTo28.add(RefHelper.getStaticLongField(SmsManager.class, "GET_TARGET_SDK_VERSION_CODE_CHANGE", 145147528L));
            }
        
            // S  Android 12
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                changesUpTo30.add(RefHelper.getStaticLongField(android.app.PendingIntent.class, "PENDING_INTENT_EXPLICIT_MUTABILITY_REQUIRED", 160794467L));
                // This lookup has its own try because the class is loaded by name. If it fails,
                // the LocationManager and TelephonyManager IDs after it are still added.
                try {
                    changesUpTo30.add(RefHelper.getStaticLongField(Class.forName("android.hardware.SystemSensorManager"), "CHANGE_ID_SAMPLING_RATE_SENSORS_PERMISSION", 136069189L));
                } catch (Throwable e){
                   AppLogger.w(e);
                }
                changesUpTo30.add(RefHelper.getStaticLongField(LocationManager.class, "BLOCK_IMMUTABLE_PENDING_INTENTS", 171317480L));
                changesUpTo30.add(RefHelper.getStaticLongField(LocationManager.class, "BLOCK_PENDING_INTENT_SYSTEM_API_USAGE", 169887240L));
                changesUpTo30.add(RefHelper.getStaticLongField(LocationManager.class, "BLOCK_GPS_STATUS_USAGE", 144027538L));
                changesUpTo30.add(RefHelper.getStaticLongField(TelephonyManager.class, "NULL_TELEPHONY_THROW_NO_CB", 182185642L));
            }
        
            // T  Android 13
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                changesUpTo32.add(RefHelper.getStaticLongField(JobInfo.class, "THROW_ON_INVALID_PRIORITY_VALUE", 140852299L));
                changesUpTo32.add(RefHelper.getStaticLongField(JobInfo.class, "DISALLOW_DEADLINES_FOR_PREFETCH_JOBS", 194532703L));
            }
            // Android 14
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                changesUpTo33.add(RefHelper.getStaticLongField(JobScheduler.class, "THROW_ON_INVALID_DATA_TRANSFER_IMPLEMENTATION", 255371817L));
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        }
    }

    /**
     * Public entry used by both wrappers; it hands the change ID and both target SDKs to
     * checkChangeEnabled.
     */
    public static boolean isChangeEnabled(long changeId, int appTargetSdkVersion, int hostTargetSdkVersion) {
        return checkChangeEnabled(changeId, appTargetSdkVersion, hostTargetSdkVersion);
    }

    // A change gated on a target SDK newer than the app's target is reported as disabled
    private static boolean checkChangeEnabled(long changeId, int appTargetSdkVersion,int hostTargetSdkVersion) {
        // The tests run from the lowest level up, and the first match returns false. Example: take
        // an ID in changesUpTo30 and an app targeting 29. It passes the first test, is not in
        // changesUpTo29, then matches at 29 <= 30 and returns false. The same ID with an app
        // targeting 31 passes every test and returns true.
        if (appTargetSdkVersion <= Build.VERSION_CODES.P
                && changesUpTo28.contains(changeId)) {
            return false;
        }
        if (appTargetSdkVersion <= Build.VERSION_CODES.Q
                && changesUpTo29.contains(changeId)) {
            return false;
        }
        if (appTargetSdkVersion <= Build.VERSION_CODES.R
                && changesUpTo30.contains(changeId)) {
            return false;
        }
        if (appTargetSdkVersion <= Build.VERSION_CODES.S_V2
                && changesUpTo32.contains(changeId)) {
            return false;
        }
        if (appTargetSdkVersion <= Build.VERSION_CODES.TIRAMISU
                && changesUpTo33.contains(changeId)) {
            return false;
        }

        return true;
    }

    private static void installBehaviorChangeDelegate(int appTargetSdkVersion, int hostTargetSdkVersion) {
        // Whatever object currently sits in sCallbacks becomes the wrapper's origin, so each call
        // wraps what is installed and a second call would wrap the first wrapper.
        Compatibility.BehaviorChangeDelegate sCallbacks = (Compatibility.BehaviorChangeDelegate) RefHelper.getStaticObjectField(Compatibility.class, "sCallbacks");
        RefHelper.setStaticObjectField(Compatibility.class, "sCallbacks", new BehaviorChangeDelegate(sCallbacks, hostTargetSdkVersion, appTargetSdkVersion));
    }

    public static void applyCompat(int appTargetSdkVersion, String vappProcessName) {
        try {
            int hostTargetSdkVersion = HostContext.getTargetSdkVersion();
            AppLogger.d("compatTargetVersion "
                    + " appTargetSdkVersion=" + appTargetSdkVersion
                    + ", hostTargetSdkVersion=" + hostTargetSdkVersion
                    + " , vappProcessName=" + vappProcessName);
            // All four must hold: the device runs Android 11 or later, the host targets 11 or
            // later, the app targets below the host, and the app's target is not above the device
            // SDK. Example: device 33, host 33 and app 30 installs a wrapper; an app targeting 33
            // installs nothing, since it is not below the host.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && hostTargetSdkVersion >= Build.VERSION_CODES.R
                    && appTargetSdkVersion < hostTargetSdkVersion
                    && appTargetSdkVersion <= Build.VERSION.SDK_INT) {
                // The same static field holds a Callbacks object on Android 11 and a
                // BehaviorChangeDelegate from Android 12 on, so the installer is chosen by the
                // exact device SDK.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    // Build.VERSION_CODE.R
                    installCallbacks(appTargetSdkVersion, hostTargetSdkVersion);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // SDK >= Build.VERSION_CODE.S
                    installBehaviorChangeDelegate(appTargetSdkVersion, hostTargetSdkVersion);
                }
            }
        } catch (Throwable e) {
            // Every failure in the body is caught and logged, so applyCompat never throws to its
            // caller.
            AppLogger.w(e);
        }
    }

    private static void installCallbacks(int appTargetSdkVersion, int hostTargetSdkVersion) {
        Compatibility.Callbacks sCallbacks = (Compatibility.Callbacks) RefHelper.getStaticObjectField(Compatibility.class, "sCallbacks");
        RefHelper.setStaticObjectField(Compatibility.class, "sCallbacks", new Callbacks(sCallbacks, hostTargetSdkVersion, appTargetSdkVersion));
    }


    /**
     * Wrapper installed from Android 12. It stores the replaced delegate as origin, plus both
     * target SDKs given at install time.
     */
    public static class BehaviorChangeDelegate implements Compatibility.BehaviorChangeDelegate {

        private Compatibility.BehaviorChangeDelegate origin;
        private int hostTargetSdkVersion;
        private int appTargetSdkVersion;

        public BehaviorChangeDelegate(Compatibility.BehaviorChangeDelegate origin,
                                      int hostTargetSdkVersion,
                                      int appTargetSdkVersion) {
            this.origin = origin;
            this.hostTargetSdkVersion = hostTargetSdkVersion;
            this.appTargetSdkVersion = appTargetSdkVersion;
        }

        @Override
        public boolean isChangeEnabled(long changeId) {
            try {
                // The local rule can only turn a change off; when it allows the change, the answer
                // comes from the origin delegate through reflection. With no origin, or when any
                // step throws, the change is reported disabled.
                boolean isEnabled = LiteCompatibility.isChangeEnabled(changeId, appTargetSdkVersion, hostTargetSdkVersion);
                if (!isEnabled) return false;
                if (origin != null) {
                    return (Boolean) RefHelper.callMethod(origin, "isChangeEnabled", changeId);
                }
            } catch (Throwable e) {
                AppLogger.w(e);
            }
            return false;
        }

        @Override
        public void onChangeReported(long changeId) {
            // Reports are forwarded to the origin unchanged. With no origin they are dropped, and
            // reflection errors are logged, not thrown.
            try {
                if (origin != null) {
                    RefHelper.callMethod(origin, "onChangeReported", changeId);
                }
            } catch (Throwable e) {
                AppLogger.w(e);
            }
        }
    }

    /**
     * Android 11 counterpart of BehaviorChangeDelegate, extending the platform Callbacks class
     * with the same decision rule.
     */
    public static class Callbacks extends Compatibility.Callbacks {

        private Compatibility.Callbacks origin;
        private int hostTargetSdkVersion;
        private int appTargetSdkVersion;

        public Callbacks(Compatibility.Callbacks origin, int hostTargetSdkVersion,
                         int appTargetSdkVersion) {
            this.origin = origin;
            this.hostTargetSdkVersion = hostTargetSdkVersion;
            this.appTargetSdkVersion = appTargetSdkVersion;
        }

        @Override
        public boolean isChangeEnabled(long changeId) {
            try {
                // Same order as the Android 12 wrapper: the local rule first, then the origin. It
                // gives false on a missing origin or any exception.
                boolean isEnabled = LiteCompatibility.isChangeEnabled(changeId, appTargetSdkVersion, hostTargetSdkVersion);
                if (!isEnabled) return false;
                if (origin != null) {
                    return (Boolean) RefHelper.callMethod(origin, "isChangeEnabled", changeId);
                }
            } catch (Throwable e) {
                AppLogger.w(e);
            }
            return false;
        }

        @Override
        public void reportChange(long changeId) {
            // Forwards reportChange to the origin by reflection; nothing happens when there is no
            // origin.
            try {
                if (origin != null) {
                    RefHelper.callMethod(origin, "reportChange", changeId);
                }
            } catch (Throwable e) {
                AppLogger.w(e);
            }
        }
    }
}
