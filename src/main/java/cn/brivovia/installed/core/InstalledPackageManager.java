/*
 * Keeps an in-memory map of user-installed, non-system packages keyed by package name. A
 * background scan fills it once, and add, replace and remove notifications keep it current after
 * that. The singleton constructor registers for those notifications and then starts the scan. The
 * scan merges the device list with sandbox packages and, back on the main thread, fills the map
 * and reports the scan result to listeners. Install events rebuild an entry, look up its download
 * record and notify listeners, remove events drop the entry, and either outcome is forwarded
 * through the message broker as an install-check event.
 */
package cn.brivovia.installed.core;

import locator.ServiceLocator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.installed.pojo.InstalledAppInfo;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.sandbox.SandboxFacade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import app.threads2.TaskExecutors;

import app.prefs2.SdkEnvironment;

import app.keys2.BundleUtils2;

import app.util.BundleBuilder2;

import download.db.DownloadRecordDao;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements INotify so the framework environment can deliver package events to onNotify; one
 * shared instance is reached through getInstance.
 */
public class InstalledPackageManager implements INotify {

    private static InstalledPackageManager sInstance;
    /**
     * Wrapped as a synchronized map so single get, put and remove calls are atomic; the list
     * getters copy values or keys into new lists instead of returning views.
     */
    private final Map<String, InstalledAppInfo> mInstalledApps = Collections.synchronizedMap(new HashMap<>());
    private final Context mContext;
    private final PackageManager mPackageManager;
    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot and a listener may register or
     * unregister during a callback without a ConcurrentModificationException.
     */
    private final List<PackageInstallListener> mListeners = new CopyOnWriteArrayList<>();

    private InstalledPackageManager(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        // Registration comes before the scan so events arriving mid-scan are handled;
        // initInstalledApps returns at once because its work runs on an executor.
        registerNotification();
        initInstalledApps();
    }

    /**
     * Each dispatcher calls every listener in registration order on the calling thread; an
     * exception thrown by one listener stops the remaining ones.
     */
    private void dispatchPackageInstalled(final InstalledAppInfo appInfo, final DownloadRecord downloadRecord) {
        for (PackageInstallListener listener : mListeners) {
            listener.onPackageInstalled(appInfo, downloadRecord);
        }
    }

    private void dispatchPackageScanComplete(final List<InstalledAppInfo> installedAppInfoList) {
        for (PackageInstallListener listener : mListeners) {
            listener.onPackageScanComplete(installedAppInfoList);
        }
    }

    private void dispatchPackageUninstalled(final InstalledAppInfo installedGameInfo) {
        for (PackageInstallListener listener : mListeners) {
            listener.onPackageUninstalled(installedGameInfo);
        }
    }

    /**
     * Tries matchers in order and keeps the first non-null result: stored binding ids for one
     * package name, then the message broker, then the DAO by name, versionCode and file length,
     * and finally by name and file length. Returns null when none match.
     */
    private DownloadRecord getDownloadRecord(PackageInfo packageInfo, File bizAPKFile){
        final DownloadRecordDao downloadRecordDao = ServiceLocator.getService(DownloadRecordDao.class);
        DownloadRecord record = null;
        // Only this package name consults the stored binding ids; any failure while parsing or
        // looking up is swallowed and leaves record null, so the general matchers still run.
        if ("com.njh.biubiu".equals(packageInfo.packageName)) {
            try {
                // binding ids are stored as "<key>_<number>"
                JSONArray jsonArray = JSON.parseArray(SdkEnvironment.getInstance().getKeyValueStorage().get("binding_download_ids", ""));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String item = jsonArray.getString(i);
                        if (item == null) {
                            continue;
                        }
                        // Entries that do not split into exactly two parts are skipped: "a_b_100"
                        // gives three parts and is ignored, while "pkg_100" looks up pkg with size
                        // 100.
                        String[] items = item.split("_");
                        if (items.length == 2) {
                            String packageName = items[0];
                            int totalSize = 0;
                            try {
                                // A non-numeric second part is logged, and the lookup still runs
                                // with totalSize 0.
                                totalSize = Integer.valueOf(items[1]);
                            } catch (NumberFormatException e) {
                                Logger2.error(e);
                            }
                            // The first entry whose lookup returns a record wins, and later
                            // entries are not tried.
                            DownloadRecord dr = downloadRecordDao.getApkRecordByState(packageName, totalSize, 3);
                            if (dr != null) {
                                record = dr;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
            }
        }

        if (null == record) {
            // step 1: ask the message broker for a record by package name
            record = getThirdDownloadRecord(packageInfo);
            // step 2: match by package name, version code and file size
            if (null == record) {
                record = downloadRecordDao.findApkRecordByVersion(packageInfo.packageName, packageInfo.versionCode, bizAPKFile.length());
            }
        }
        if (null == record){
            // step 3: match by package name and file size
            record = downloadRecordDao.getApkRecordByExternalPkg(packageInfo.packageName, bizAPKFile.length());
            Logger2.debug("netDisk#安装时  getDownloadRecord - record:" + record);
        }

        return record;
    }


    /**
     * Lazily creates the instance with double-checked locking using the application from
     * SdkEnvironment, so the first call also triggers registration and the background scan.
     */
    public static InstalledPackageManager getInstance() {
        if (sInstance == null) {
            synchronized (InstalledPackageManager.class) {
                if (sInstance == null) {
                    sInstance = new InstalledPackageManager(SdkEnvironment.getInstance().getApplication());
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends a synchronous broker message carrying the package name and takes the parcelable stored
     * under data in the reply bundle.
     */
    private DownloadRecord getThirdDownloadRecord(PackageInfo packageInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", packageInfo.packageName);
        Bundle result = MsgBrokerFacade.INSTANCE.sendMessageSync("msg_get_download_record_by_pkg", bundle);
        return result.getParcelable("data");
    }

    /**
     * Builds a fresh map off the main thread and merges it in on the main thread. Because
     * parseAppInfo skips names already in the map, a package that a notification adds while the
     * scan runs keeps its notification entry.
     */
    private void initInstalledApps() {
        mInstalledApps.clear();
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = mPackageManager;
                final Map<String, InstalledAppInfo> appInfos = new HashMap<>();
                List<PackageInfo> allPackages = null;
                try {
                    // The query goes through PrivacyApiDelegate instead of calling the
                    // PackageManager directly; a throw leaves allPackages null and selects the
                    // fallback below.
                    allPackages = (List<PackageInfo>) PrivacyApiDelegate.delegate(packageManager,
                            "getInstalledPackages", new Object[]{0});
                } catch (Throwable e) {
                    Logger2.error(e);
                }

                // A result of ten or fewer packages is handled like a failed query and also
                // selects the uid probe.
                if (allPackages != null && allPackages.size() > 10) {
                    for (PackageInfo packageInfo : allPackages) {
                        final InstalledAppInfo appInfo = parseAppInfo(packageInfo);
                        if (appInfo != null) {
                            appInfos.put(appInfo.packageName, appInfo);
                        }
                    }
                } else {
                    // fall back to probing application uids one by one
                    for (int i = 0; i < 1500; i++) {
                        // Probes uids 10000 through 11499; a shared uid can return several names,
                        // and empty names or names without a dot are skipped.
                        int uid = i + 10000;
                        String[] packageNames = packageManager.getPackagesForUid(uid);
                        if (packageNames != null && packageNames.length > 0) {
                            for (String name : packageNames) {
                                if (!TextUtils.isEmpty(name) && name.contains(".")) {
                                    try {
                                        // A package that disappears between the uid query and this
                                        // call throws NameNotFoundException, which is logged and
                                        // skipped.
                                        PackageInfo packageInfo = packageManager.getPackageInfo(name, 0);
                                        final InstalledAppInfo appInfo = parseAppInfo(packageInfo);
                                        if (appInfo != null) {
                                            appInfos.put(appInfo.packageName, appInfo);
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        Logger2.error(e);
                                    }
                                }
                            }
                        }
                    }
                }

                // Sandbox packages are marked isSandbox and added only when the device scan did
                // not already produce that name, so a device entry wins over a sandbox one.
                List<PackageInfo> packageInfoList = SandboxFacade.getInstalledPackages(0);
                if (packageInfoList != null && !packageInfoList.isEmpty()) {
                    for (PackageInfo virtualPackage : packageInfoList) {
                        final InstalledAppInfo appInfo = parseAppInfo(virtualPackage);
                        if (appInfo != null) {
                            appInfo.isSandbox = true;
                            if (!appInfos.containsKey(appInfo.packageName)) {
                                appInfos.put(appInfo.packageName, appInfo);
                            }
                        }
                    }
                }

                // The merge and the listener call run on the main thread; listeners receive a new
                // list holding only the scanned entries, not the whole map.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mInstalledApps.putAll(appInfos);
                        Collection<InstalledAppInfo> installedAppInfoList = appInfos.values();
                        List<InstalledAppInfo> installedAppInfoList1 = new ArrayList<>(installedAppInfoList);
                        dispatchPackageScanComplete(installedAppInfoList1);
                    }
                });

            }
        });
    }

    /**
     * Scan variant with recheck off: packages already in the map yield null instead of being
     * rebuilt.
     */
    @Nullable
    private InstalledAppInfo parseAppInfo(PackageInfo packageInfo) {
        return parseAppInfo(packageInfo, false);
    }

    private void registerNotification() {
        // The three events routed to onNotify; the replace2 event takes the same path as add.
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_package_add", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_package_remove", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_package_replace2", this);
    }

    /**
     * Returns null for an empty or unknown name; the map only holds scanned packages after the
     * scan's main-thread merge has run.
     */
    public InstalledAppInfo getInstalledApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return mInstalledApps.get(packageName);
    }

    /**
     * Returns a snapshot list, so callers may change it without affecting the map.
     */
    public List<InstalledAppInfo> getInstalledAppList() {
        return new ArrayList<>(mInstalledApps.values());
    }

    public List<String> getInstalledPackageList() {
        return new ArrayList<>(mInstalledApps.keySet());
    }

    /**
     * gameInfo must be non-null; an empty package name yields false.
     */
    public boolean isGameInstalled(InstalledGameInfo gameInfo) {
        return isPackageInstalled(gameInfo.packageName);
    }

    public boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return mInstalledApps.containsKey(packageName);
    }

    /**
     * 安装通知结果
     */
    public void notifyCheckInstallResult(String pkgName, boolean isInstalled) {
        // Empty names send nothing; otherwise the broker receives pkgName and the installed flag
        // under bool through sendMessage, not the synchronous call used in getThirdDownloadRecord.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Bundle data = new BundleBuilder2()
                .putString("pkgName", pkgName)
                .putBoolean("bool", isInstalled)
                .create();
        MsgBrokerFacade.INSTANCE.sendMessage("msg_install_event_check", data);
    }


    @Override
    public void onNotify(Notification2 notification) {
        if ("base_biz_package_add".equals(notification.event) || "base_biz_package_replace2".equals(notification.event)) {
            String pkgName = BundleUtils2.getString(notification.bundleData, "pkgName");
            boolean isRecheckInstall = BundleUtils2.getBoolean(notification.bundleData, "bundle_recheck_install", false);
            boolean isSandbox = BundleUtils2.getBoolean(notification.bundleData, "sandbox", false);
            // A device package already in the map is forced into recheck so parseAppInfo rebuilds
            // it; with this override every add or replace event reaches the block below.
            boolean isContainsKey = mInstalledApps.containsKey(pkgName);
            if (isContainsKey && !isSandbox) {
                isRecheckInstall = true;
            }
            // For a sandbox event on a package already in the map without the recheck flag,
            // parseAppInfo returns null, so only the debug log runs and no listener is called.
            if (!isContainsKey || isRecheckInstall || isSandbox) {
                try {
                    Logger2.debug("InstallPackageManager mInstalledApps not containsKey" + pkgName + ",isRecheckInstall:" + isRecheckInstall);
                    PackageInfo packageInfo = null;
                    if (isSandbox) {
                        // Sandbox events read package info from the sandbox and all others from
                        // the device PackageManager, whose NameNotFoundException for an unknown
                        // name is caught below.
                        packageInfo = SandboxFacade.getPackageInfo(pkgName, 0);
                    } else {
                        packageInfo = mPackageManager.getPackageInfo(pkgName, 0);
                    }
                    final InstalledAppInfo appInfo = parseAppInfo(packageInfo, isRecheckInstall);
                    if (appInfo != null) {
                        appInfo.isSandbox = isSandbox;
                        // The entry is stored before the download lookup, so it stays in the map
                        // even when no download record is found.
                        mInstalledApps.put(pkgName, appInfo);
                        // The APK path used for matching comes from getPackageInfoCompat, and its
                        // length is the size the file-size matchers in getDownloadRecord compare
                        // against.
                        PackageInfo packageInfoCompat = SandboxFacade.getPackageInfoCompat(mContext,
                                appInfo.packageName, 0);
                        File bizAPKFile = new File(packageInfoCompat.applicationInfo.sourceDir);
                        final DownloadRecord downloadRecord = getDownloadRecord(packageInfoCompat, bizAPKFile);
                        Logger2.debug("InstallPackageManager dispatchPackageInstalled");
                        dispatchPackageInstalled(appInfo, downloadRecord);
                    } else {
                        Logger2.debug("InstallPackageManager appInfo = null");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger2.error(e);
                }
            }
            // Reported as installed for each add or replace event, even when NameNotFoundException
            // was caught or parseAppInfo returned null.
            notifyCheckInstallResult(pkgName, true);
        } else if ("base_biz_package_remove".equals(notification.event)) {
            String pkgName = BundleUtils2.getString(notification.bundleData, "pkgName");
            // remove returns the old entry, so listeners only hear about packages that were in the
            // map; an unknown name still produces the broker message with false.
            InstalledAppInfo appInfo = mInstalledApps.remove(pkgName);
            if (appInfo != null) {
                dispatchPackageUninstalled(appInfo);
            }
            notifyCheckInstallResult(pkgName, false);
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each registered listener is called once per
     * event.
     */
    public void registerPackageInstallChangedListener(PackageInstallListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterPackageInstallChangedListener(PackageInstallListener listener) {
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Builds an entry from PackageInfo, or returns null when applicationInfo is missing, the flags
     * mark a system or updated system app, or the name is already mapped and isRecheckInstall is
     * false.
     */
    @Nullable
    private InstalledAppInfo parseAppInfo(PackageInfo packageInfo, boolean isRecheckInstall) {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }

        int flags = packageInfo.applicationInfo.flags;
        if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return null;
        }

        String pkgName = packageInfo.packageName;
        if (mInstalledApps.containsKey(pkgName) && !isRecheckInstall) {
            Logger2.debug("InstallPackageManager mInstalledApps containsKey" + pkgName + " froce:" + isRecheckInstall);
            return null;
        }

        InstalledAppInfo appInfo = new InstalledAppInfo();
        appInfo.packageName = pkgName;
        CharSequence appName = null;
        try {
            appName = mPackageManager.getApplicationLabel(packageInfo.applicationInfo);
        } catch (Exception e) {
            Logger2.error(e);
        }
        if (appName != null) {
            appInfo.appName = appName.toString();
        }
        String filePath = packageInfo.applicationInfo.sourceDir;
        if (!TextUtils.isEmpty(filePath)) {
            // fileSize is the length of the APK at sourceDir; File.length gives 0 when that file
            // is missing or unreadable.
            appInfo.fileSize = new File(filePath).length();
        }
        appInfo.versionCode = packageInfo.versionCode;
        appInfo.firstInstallTime = packageInfo.firstInstallTime;
        appInfo.lastUpdateTime = packageInfo.lastUpdateTime;
        appInfo.sourceDir = packageInfo.applicationInfo.sourceDir;
        appInfo.publicSourceDir = packageInfo.applicationInfo.publicSourceDir;
        appInfo.versionName = packageInfo.versionName;
        appInfo.flags = packageInfo.applicationInfo.flags;
        return appInfo;
    }

    /**
     * Callbacks for scan completion, installs and removals: scan completion arrives on the main
     * thread, while install and removal callbacks run on the thread that called onNotify.
     */
    public interface PackageInstallListener {

        /**
         * 安装扫描完成
         *
         * @param installedAppInfoList 扫描到的安装包信息
         */
        void onPackageScanComplete(List<InstalledAppInfo> installedAppInfoList);

        /**
         * 安装信息改变通知
         *
         * @param appInfo         安装包信息
         * @param downloadRecord  安装包对应的下载信息，当前可能为空
         */
        void onPackageInstalled(final InstalledAppInfo appInfo, DownloadRecord downloadRecord);

        /**
         * 卸载完成的通知
         *
         * @param appInfo 包信息
         */
        void onPackageUninstalled(final InstalledAppInfo appInfo);
    }
}
