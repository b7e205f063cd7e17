/*
 * Keeps one static Android Context and serves system services, package data, version strings and a
 * phone-state permission check from it. The field is filled from DiablobaseApp's application
 * context when the class is first used, and setContext can replace it. Every getter reads the
 * field at call time, so a replacement applies to all later calls. Version lookups return "0" or
 * "unknow" when the package manager cannot find this package.
 */
package app.sdk;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.r2.diablo.base.DiablobaseApp;

/**
 * 获取application上下文
 */

public class AppContext {
    /**
     * Evaluated once, on first use of the class; SdkInitializer later overwrites it with the
     * application context of its EnvConfig.
     */
    private static Context appContext = DiablobaseApp.getInstance().getApplicationContext();

    public static ActivityManager getActivityManager() {
        return (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }


    public static Context getContext() {
        return appContext;
    }

    public static ContentResolver getContentResolver() {
        return appContext.getContentResolver();
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static PackageManager getPackageManager() {
        return appContext.getPackageManager();
    }

    public static String getVersionCode() {
        PackageManager pm = appContext.getPackageManager();
        String versionName = "0";
        try {
            // The int versionCode is turned into text by concatenation, so 105 becomes "105".
            versionName = "" + pm.getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionName() {

        PackageManager pm = appContext.getPackageManager();
        String versionName = "unknow";
        try {
            versionName = pm.getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean hasReadPhoneStatePermission() {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return appContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static void setContext(Context context) {
        AppContext.appContext = context;
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    }
}
