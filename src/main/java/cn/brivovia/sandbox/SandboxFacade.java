package cn.brivovia.sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.io.File;
import java.util.Collections;
import java.util.List;

import log.Logger2;
import app.prefs2.SdkEnvironment;

/**
 * One door to the games of the device, whether installed in the system or in the sandbox engine.
 * The engine is not part of this build (see SandboxInitializer): nothing is installed in the
 * sandbox, opening a game opens the system-installed one, and the sandbox-only calls find nothing.
 * Which games the user chose to run in the sandbox is still kept (by game id), so the choice
 * survives for download records and the download buttons.
 */
public class SandboxFacade {
    private static final String TAG = "SandboxFacade";
    private static final String PREFS = "sandbox_game_type";
    private static final String LOADING_FRAGMENT = "cn.brivovia.gamemanager.sandbox.loadingpage.SandboxLoadingFragment";

    private SandboxFacade() {
    }

    private static Context app() {
        return SdkEnvironment.getInstance().getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- sandbox choice of a game ----

    /** Records whether the game is to run in the sandbox. */
    public static void updateSandboxTypeInDb(int gameId, String pkgName, boolean isSandbox) {
        if (gameId <= 0) {
            return;
        }
        prefs().edit().putBoolean(String.valueOf(gameId), isSandbox).apply();
        Logger2.info(TAG, "sandbox type of " + gameId + " (" + pkgName + "): " + isSandbox);
    }

    public static void setSandbox(DownloadRecord record, boolean isSandbox) {
        if (record != null) {
            updateSandboxTypeInDb(record.gameId, record.pkgName, isSandbox);
        }
    }

    /** Whether the record's game was chosen to run in the sandbox. */
    public static boolean isSandbox(DownloadRecord record) {
        return record != null && record.gameId > 0 && prefs().getBoolean(String.valueOf(record.gameId), false);
    }

    // ---- installed packages ----

    public static boolean isInstalledInSandBox(String pkgName) {
        return false;
    }

    public static boolean isInstalledInSystem(Context context, String pkgName) {
        if (context == null || pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package as installed in the system, or null. */
    public static PackageInfo getPackageInfo(String pkgName, int flags) {
        return getPackageInfoCompat(app(), pkgName, flags);
    }

    public static PackageInfo getPackageInfoCompat(Context context, String pkgName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static ApplicationInfo getApplicationInfo(String pkgName, int flags) {
        try {
            return app().getPackageManager().getApplicationInfo(pkgName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /** Packages installed in the sandbox: none. */
    public static List<PackageInfo> getInstalledPackages(int flags) {
        return Collections.emptyList();
    }

    public static List<String> getInstalledPackageNames() {
        return Collections.emptyList();
    }

    /** Data directory of a sandboxed game; null, as no game is in the sandbox. */
    public static File getGameDataDir(String pkgName) {
        return null;
    }

    public static boolean isApplicationRunning(String pkgName) {
        return false;
    }

    // ---- opening ----

    /** Starts the system-installed game; false when it is not installed or cannot be started. */
    public static boolean openNativeAppByGameLauncher(Context context, int gameId, String pkgName) {
        if (context == null || pkgName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            Logger2.info(TAG, "no launcher for " + pkgName + " (game " + gameId + ")");
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "open " + pkgName + " failed: " + e);
            return false;
        }
    }

    /** Opens the game wherever it is installed. */
    public static void openAppCompat(Context context, int gameId, String pkgName) {
        openNativeAppByGameLauncher(context, gameId, pkgName);
    }

    /** Would open the game in the sandbox; without the engine the system-installed one is opened. */
    public static void openSandboxApp(Context context, int gameId, String pkgName) {
        openNativeAppByGameLauncher(context, gameId, pkgName);
    }

    public static void openSandboxAppWrapper(Context context, int gameId, String pkgName) {
        openSandboxApp(context, gameId, pkgName);
    }

    public static void bringToFront(String pkgName) {
        openNativeAppByGameLauncher(app(), 0, pkgName);
    }

    /** Shows the loading page that installs the downloaded game and then opens it. */
    public static void openInstallLoadingFragment(DownloadRecord record) {
        if (record == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", record.gameId);
        bundle.putParcelable("download_record", record);
        Navigation.Action.newAction(LOADING_FRAGMENT).setParams(bundle).jumpTo();
    }

    public static boolean isLoadingFragmentAtTop(int gameId) {
        return false;
    }

    // ---- removing ----

    /** Removes the game from the sandbox; false, as it is never there. */
    public static boolean uninstallPackageSync(String pkgName) {
        return false;
    }

    public static void uninstallPackageAsync(String pkgName) {
        Logger2.info(TAG, "nothing to uninstall from the sandbox: " + pkgName);
    }

    /** Asks the system to uninstall the game. */
    public static void uninstallPackageCompat(Activity activity, String pkgName) {
        if (activity == null || pkgName == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger2.error(TAG, "uninstall " + pkgName + " failed: " + e);
        }
    }

    /** Moves a sandbox-installed game into the system; nothing is in the sandbox, so nothing moves. */
    public static void installSbApkToHost(Context context, String pkgName) {
        Logger2.info(TAG, "no sandbox copy of " + pkgName + " to install");
    }
}
