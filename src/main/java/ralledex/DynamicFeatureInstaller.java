/*
 * Static helpers for dynamic feature splits: they look up a split's version, check its files on
 * disk, check whether it is installed, check network state, and start installs. installModule is
 * the main path. It drops repeated interactive requests, then returns an empty Bundle to the
 * listener when the device is offline and nothing is downloaded. Otherwise it either opens the
 * MiddlewareComponentInstaller activity or queues a silent install with SilenceInstallManager.
 * Every launch path starts the installer from the current activity with request code 10, so
 * results come back to that activity. postInstallerEvent publishes status on the event-bus channel
 * named by INSTALLER_KEY.
 */
package ralledex;

import android.content.Intent;
import android.os.Bundle;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.eventbus.DiablobaseEventBus;
import com.r2.diablo.middleware.core.AabFramework;
import com.r2.diablo.middleware.core.extension.AABExtension;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfo;
import com.r2.diablo.middleware.installer.DynamicFeatureInstallerEvent;
import com.r2.diablo.middleware.installer.MiddlewareComponentInstaller;
import com.r2.diablo.middleware.installer.SilenceInstallManager;
import com.r2.diablo.middleware.installer.SilenceInstallUtil;

import app.activity.FrameworkManager;
import app.device.MessageToaster;
import app.lansarex.SplitLibraryHelper;
import cn.brivovia.library.network.state.NetworkStateManager;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitFileLocator;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfoManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class DynamicFeatureInstaller {

    /**
     * Channel key for the LiveData observable that postInstallerEvent posts to; observers must use
     * the same key and event class.
     */
    public static final String INSTALLER_KEY = "diablo_app_bundle_installer_key";

    private static final String TAG = "DynamicFeatureUtils";

    /**
     * 获取 Split 版本号
     */
    public static String getSplitVersion(String splitName) {
        // Stays an empty string when no split info matches the name.
        String versionName = "";
        SplitInfo splitInfo = SplitLibraryHelper.findSplitInfoByAnyName(DiablobaseApp.getInstance().getApplicationContext(), splitName);
        if (splitInfo != null) {
            versionName = splitInfo.getSplitVersion();
        }
        return versionName;
    }

    public static boolean isModuleDownloaded(String splitName) {
        SplitInfo splitInfo = SplitInfoManager.getInstance().getSplitInfo(DiablobaseApp.getInstance().getApplicationContext(), splitName);
        if (splitInfo == null) {
            return false;
        }
        File file = SplitFileLocator.getInstance().getSplitDir(splitInfo);
        // When hasConfigApks() is true, any .apk file in the split directory counts. Otherwise only
        // <splitName>-master.apk does.
        if (splitInfo.hasConfigApks()) {
            String[] list = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".apk");
                }
            });
            // File.list returns null when the directory is missing or cannot be read, and that
            // case counts as not downloaded.
            return list != null && list.length > 0;
        } else {
            // For example, split "feed" is downloaded only if feed-master.apk exists in its split
            // directory.
            File fileApk = new File(file, splitName + "-master.apk");
            return fileApk.exists();
        }
    }

    /**
     * 是否已安装
     */
    public static boolean isSplitInstalled(String splitName) {
        return AABExtension.getInstance().hasSplitInstalled(splitName);
    }

    /**
     * 是否联网
     */
    public static boolean isNetworkAvailable() {
        return NetworkStateManager.getNetworkState().isAvailable();
    }

    public static void postInstallerEvent(DynamicFeatureInstallerEvent event) {
        DiablobaseEventBus.getInstance().getLiveDataObservable(DynamicFeatureInstaller.INSTALLER_KEY, DynamicFeatureInstallerEvent.class).post(event);
    }

    /**
     * 下载某个模块
     */
    public static void launchInstaller(String splitName) {
        // Launching proceeds when the device is online or the files are already on disk; otherwise
        // it shows the "network not connected" toast.
        if (isNetworkAvailable() || isModuleDownloaded(splitName)) {
            Intent intent = new Intent(DiablobaseApp.getInstance().getApplicationContext(), MiddlewareComponentInstaller.class);
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(splitName);
            intent.putStringArrayListExtra("moduleNames", arrayList);
            // Requires a non-null current activity; the result arrives in that activity's
            // onActivityResult with request code 10.
            FrameworkManager.getInstance().getEnvironment().getCurrentActivity().startActivityForResult(intent, 10);
        } else {
            MessageToaster.showToast("网络未连接，请检查网络设置");
        }
    }

    /**
     * 下载某个模块
     */
    public static void launchInstallerFromNavigation(String splitName, Navigation.Action routerAction) {
        // Unlike launchInstaller, this builds the intent from the current activity, runs no
        // network or download check, and passes no installSilence extra.
        Intent intent = new Intent(FrameworkManager.getInstance().getEnvironment().getCurrentActivity(), MiddlewareComponentInstaller.class);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(splitName);
        intent.putStringArrayListExtra("moduleNames", arrayList);
        FrameworkManager.getInstance().getEnvironment().getCurrentActivity().startActivityForResult(intent, 10);
    }

    /**
     * Interactive installs are dropped after a click within 600 ms, or while
     * MiddlewareComponentInstaller.installActive is true. Silent installs skip that guard.
     */
    public static void installModule(String splitName, boolean installSilence, IResultListener resultListener) {
        // isFastDoubleClick is evaluated first, so every interactive call also updates the shared
        // click timestamp, even when installActive would block it anyway.
        if (!installSilence && (FastDoubleClickUtil.INSTANCE.isFastDoubleClick() || MiddlewareComponentInstaller.installActive)) {
            // 防止重复弹起先打开窗口
            return;
        }
        if (!isNetworkAvailable() && !isModuleDownloaded(splitName)) {
            // Nothing is queued or launched in this case; the listener gets an empty Bundle right
            // away.
            resultListener.onResult(new Bundle());
            return;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(splitName);
        // The installer activity opens only for an interactive request whose split is not yet
        // downloaded while AabFramework shows loading. For example, an interactive request for an
        // already downloaded split still takes the silent queue.
        if (!installSilence && !isModuleDownloaded(splitName) && AabFramework.isShowLoading()) {
            startInstallerActivity(arrayList, resultListener);
        } else {
            SilenceInstallUtil instance = new SilenceInstallUtil(arrayList, resultListener);
            SilenceInstallManager.getInstance().queueInstance(instance);
        }
    }

    private static void startInstallerActivity(ArrayList<String> splits, IResultListener listener) {
        // The listener is registered on MiddlewareComponentInstaller before the activity starts,
        // so that it is in place when the installer reports back.
        MiddlewareComponentInstaller.addResultListener(listener);
        Intent intent = new Intent(DiablobaseApp.getInstance().getApplicationContext(), MiddlewareComponentInstaller.class);
        intent.putExtra("installSilence", false);
        intent.putStringArrayListExtra("moduleNames", splits);
        FrameworkManager.getInstance().getEnvironment().getCurrentActivity().startActivityForResult(intent, 10);
    }

}
