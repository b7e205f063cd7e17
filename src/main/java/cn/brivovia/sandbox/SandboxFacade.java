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
import com.r2.diablo.sdk.sandbox.client.SandboxAddonClientInterface;
import com.r2.diablo.sdk.sandbox.client.core.SandboxAddonClientImp;

import java.io.File;
import java.util.Collections;
import java.util.List;

import addon.InstallOptions;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import com.calvitia.sdk.model.ResultParcel;
import install.InstallHelper;
import log.Logger2;
import app.prefs2.SdkEnvironment;

/**
 * One door to the games of the device, whether installed in the system or in the sandbox engine.
 * The sandbox calls hand on to the engine's addon client once SandboxInitializer has started the
 * engine and its server is alive; until then nothing is in the sandbox and a game opens as
 * installed in the system. Which games the user chose to run in the sandbox is kept (by game id),
 * for download records and the download buttons.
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

    private static SandboxAddonClientInterface client() {
        return SandboxAddonClientImp.getInstance();
    }

    /** The engine answers only when started and its server is alive. */
    private static boolean engineReady() {
        return SandboxInitializer.isStarted() && client().isServerAlive();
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
        return pkgName != null && !pkgName.isEmpty() && engineReady() && client().isPackageInstalled(pkgName);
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

    /** The package as installed in the sandbox, else as installed in the system, or null. */
    public static PackageInfo getPackageInfo(String pkgName, int flags) {
        if (isInstalledInSandBox(pkgName)) {
            return client().getPackageInfo(pkgName, flags);
        }
        return getPackageInfoCompat(app(), pkgName, flags);
    }

    /** The package as installed in the system, else as installed in the sandbox, or null. */
    public static PackageInfo getPackageInfoCompat(Context context, String pkgName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, flags);
        } catch (Exception e) {
            return isInstalledInSandBox(pkgName) ? client().getPackageInfo(pkgName, flags) : null;
        }
    }

    public static ApplicationInfo getApplicationInfo(String pkgName, int flags) {
        if (isInstalledInSandBox(pkgName)) {
            return client().getApplicationInfo(pkgName, flags);
        }
        try {
            return app().getPackageManager().getApplicationInfo(pkgName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /** Packages installed in the sandbox. */
    public static List<PackageInfo> getInstalledPackages(int flags) {
        return engineReady() ? client().getInstalledPackages(flags) : Collections.emptyList();
    }

    public static List<String> getInstalledPackageNames() {
        return engineReady() ? client().getInstalledPackageNames() : Collections.emptyList();
    }

    /** Data directory of a sandboxed game, or null when it is not in the sandbox. */
    public static File getGameDataDir(String pkgName) {
        return isInstalledInSandBox(pkgName) ? client().getHostDir(pkgName, null) : null;
    }

    public static boolean isApplicationRunning(String pkgName) {
        return engineReady() && client().isApplicationRunning(pkgName);
    }

    // ---- installing ----

    /**
     * Installs the downloaded APK of the record into the sandbox, telling the pages its start and
     * its failure; a success reaches them as the sandbox package added.
     */
    public static boolean installPackage(DownloadRecord record) {
        notify("sandbox_game_install_start", new BundleBuilder2().putInt("gameId", record.gameId).putString("pkgName", record.pkgName).create());
        ResultParcel result = null;
        if (engineReady() && record.appDestPath != null) {
            result = client().installPackage(record.appDestPath, new InstallOptions());
        }
        if (result == null || !result.isSucceed()) {
            Logger2.error(TAG, "sandbox install of " + record.pkgName + " failed: "
                    + (result == null ? "no sandbox engine" : result.getMessage()));
            notify("sandbox_game_install_failed", new BundleBuilder2().putInt("gameId", record.gameId).putString("packageName", record.pkgName).create());
            return false;
        }
        notify("base_biz_package_add", new BundleBuilder2().putString("pkgName", record.pkgName).putBoolean("sandbox", true).create());
        return true;
    }

    private static void notify(String name, Bundle bundle) {
        TaskExecutors.postToMain(() -> FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make(name, bundle)));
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

    /** Opens the game wherever it is installed, the sandbox first. */
    public static void openAppCompat(Context context, int gameId, String pkgName) {
        openSandboxApp(context, gameId, pkgName);
    }

    /** Opens the game in the sandbox through the engine; one not there opens as installed in the system. */
    public static void openSandboxApp(Context context, int gameId, String pkgName) {
        if (isInstalledInSandBox(pkgName)) {
            client().launchApplication(pkgName);
            return;
        }
        openNativeAppByGameLauncher(context, gameId, pkgName);
    }

    public static void openSandboxAppWrapper(Context context, int gameId, String pkgName) {
        openSandboxApp(context, gameId, pkgName);
    }

    public static void bringToFront(String pkgName) {
        if (isInstalledInSandBox(pkgName)) {
            client().frontActivity(pkgName);
            return;
        }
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

    /** Removes the game from the sandbox; false when it is not there. */
    public static boolean uninstallPackageSync(String pkgName) {
        return isInstalledInSandBox(pkgName) && client().uninstallPackage(pkgName);
    }

    public static void uninstallPackageAsync(String pkgName) {
        TaskExecutors.execute(() -> Logger2.info(TAG, "uninstall " + pkgName + " from the sandbox: " + uninstallPackageSync(pkgName)));
    }

    /** Removes the game from the sandbox, or asks the system to uninstall it. */
    public static void uninstallPackageCompat(Activity activity, String pkgName) {
        if (activity == null || pkgName == null) {
            return;
        }
        if (isInstalledInSandBox(pkgName)) {
            uninstallPackageAsync(pkgName);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger2.error(TAG, "uninstall " + pkgName + " failed: " + e);
        }
    }

    /** Hands the APK of a sandbox-installed game to the system installer. */
    public static void installSbApkToHost(Context context, String pkgName) {
        ApplicationInfo info = isInstalledInSandBox(pkgName) ? client().getApplicationInfo(pkgName, 0) : null;
        if (info == null || info.sourceDir == null) {
            Logger2.info(TAG, "no sandbox copy of " + pkgName + " to install");
            return;
        }
        InstallHelper.installFile(info.sourceDir, false);
    }
}
