// Stand-in for the money-shield cleaner SDK: the scan of the device for junk, one kind per flag bit:
// 1 memory of running apps, 2 this app's caches, 4 cache folders of installed apps on shared
// storage, 8 folders left on shared storage by uninstalled apps, 16 installer files (.apk) under
// shared storage. For each kind the observer gets state 0 (start), 1 (a path being looked at),
// 2 (a finding) and 3 (end). Only what the system lets an app see is found.
package com.ali.money.shield.sdk.cleaner.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.util.Pair;

import com.ali.money.shield.sdk.cleaner.app.AppInfo;
import com.ali.money.shield.sdk.cleaner.core.JunkData;
import com.ali.money.shield.sdk.cleaner.core.JunkScanner;
import com.ali.money.shield.sdk.cleaner.provider.PkgJunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanExecutor {
    public static final int TYPE_MEMORY = 1;
    public static final int TYPE_SYSTEM_CACHE = 2;
    public static final int TYPE_APP_CACHE = 4;
    public static final int TYPE_RESIDUAL = 8;
    public static final int TYPE_APK = 16;
    public static final int STATE_START = 0;
    public static final int STATE_PATH = 1;
    public static final int STATE_FOUND = 2;
    public static final int STATE_END = 3;
    private static final int APK_SCAN_DEPTH = 5;

    public static class ScanData {
        public final int mType;
        public final int mState;
        public final Object mObj;

        public ScanData(int type, int state, Object obj) {
            mType = type;
            mState = state;
            mObj = obj;
        }
    }

    public interface ScanObserver {
        ScanData generate(int type, int state, Object obj);

        void onScanning(ScanData data);

        boolean isCancelled();
    }

    private final Context context;
    private final ScanObserver observer;
    private final int flags;
    private final File root;
    private PackageManager pm;
    private final Set<String> installed = new HashSet<>();
    private volatile boolean stopped;

    public ScanExecutor(Context context, ScanObserver observer, int flags) {
        this(context, observer, flags, Environment.getExternalStorageDirectory());
    }

    /** scans under the given folder instead of shared storage */
    public ScanExecutor(Context context, ScanObserver observer, int flags, File root) {
        this.context = context;
        this.observer = observer;
        this.flags = flags;
        this.root = root;
    }

    /** reads the installed packages */
    public void prepare() {
        pm = context.getPackageManager();
        installed.clear();
        for (PackageInfo p : pm.getInstalledPackages(0)) installed.add(p.packageName);
    }

    public void scan() {
        if (pm == null) prepare();
        int[] types = {TYPE_MEMORY, TYPE_SYSTEM_CACHE, TYPE_APP_CACHE, TYPE_RESIDUAL, TYPE_APK};
        for (int type : types) {
            if ((flags & type) == 0) continue;
            if (cancelled()) return;
            emit(type, STATE_START, null);
            switch (type) {
                case TYPE_MEMORY:
                    scanMemory();
                    break;
                case TYPE_SYSTEM_CACHE:
                    scanOwnCache();
                    break;
                case TYPE_APP_CACHE:
                    scanAppCaches();
                    break;
                case TYPE_RESIDUAL:
                    scanResiduals();
                    break;
                case TYPE_APK:
                    scanApks();
                    break;
            }
            emit(type, STATE_END, null);
        }
    }

    public void stop() {
        stopped = true;
    }

    private boolean cancelled() {
        return stopped || observer.isCancelled();
    }

    private void emit(int type, int state, Object obj) {
        observer.onScanning(observer.generate(type, state, obj));
    }

    private AppInfo appInfo(String pkg) {
        AppInfo info = new AppInfo();
        info.mPkgName = pkg;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            info.mLable = String.valueOf(pm.getApplicationLabel(ai));
            info.mIsSystemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            info.mLable = pkg;
        }
        return info;
    }

    private void scanMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
        if (procs == null) return;
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            if (cancelled()) return;
            if (p.pkgList == null || p.pkgList.length == 0) continue;
            emit(TYPE_MEMORY, STATE_PATH, p.processName);
            Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(new int[]{p.pid});
            AppInfo info = appInfo(p.pkgList[0]);
            info.mAppMemoryPssSize = mem != null && mem.length > 0 ? mem[0].getTotalPss() : 0;
            emit(TYPE_MEMORY, STATE_FOUND, info);
        }
    }

    private void scanOwnCache() {
        AppInfo info = appInfo(context.getPackageName());
        List<String> paths = new ArrayList<>();
        paths.add(context.getCacheDir().getPath());
        if (context.getExternalCacheDir() != null) paths.add(context.getExternalCacheDir().getPath());
        long size = 0;
        for (String p : paths) {
            emit(TYPE_SYSTEM_CACHE, STATE_PATH, p);
            size += JunkData.sizeOf(new File(p));
        }
        info.mAppCacheSize = size;
        info.mCachePaths = paths.toArray(new String[0]);
        emit(TYPE_SYSTEM_CACHE, STATE_FOUND, info);
    }

    private void scanAppCaches() {
        File data = new File(root, "Android/data");
        for (String pkg : installed) {
            if (cancelled()) return;
            File cache = new File(new File(data, pkg), "cache");
            if (!cache.isDirectory() || pkg.equals(context.getPackageName())) continue;
            emit(TYPE_APP_CACHE, STATE_PATH, cache.getPath());
            long size = JunkData.sizeOf(cache);
            if (size <= 0) continue;
            AppInfo info = appInfo(pkg);
            List<PkgJunkInfo> junk = Collections.singletonList(new PkgJunkInfo("cache", cache.getPath(), size));
            emit(TYPE_APP_CACHE, STATE_FOUND, new Pair<>(info, junk));
        }
    }

    private void scanResiduals() {
        for (String sub : new String[]{"Android/data", "Android/obb"}) {
            File[] dirs = new File(root, sub).listFiles();
            if (dirs == null) continue;
            for (File dir : dirs) {
                if (cancelled()) return;
                if (!dir.isDirectory() || installed.contains(dir.getName())) continue;
                emit(TYPE_RESIDUAL, STATE_PATH, dir.getPath());
                long size = JunkData.sizeOf(dir);
                if (size > 0) emit(TYPE_RESIDUAL, STATE_FOUND, new JunkData.JunkResidual(dir.getPath(), size, dir.getName()));
            }
        }
    }

    private void scanApks() {
        final List<String> apks = new ArrayList<>();
        JunkScanner scanner = new JunkScanner(context, new JunkScanner.ScannerCallback() {
            @Override
            public void onScanEntity(JunkScanner.PathEntity entity) {
                emit(TYPE_APK, STATE_PATH, entity.mPath);
            }

            @Override
            public void onJunkFileRecognized(JunkData.JunkFile junkFile) {
                if (junkFile.getPath().toLowerCase().endsWith(".apk")) apks.add(junkFile.getPath());
            }
        });
        scanner.scanPaths(Collections.singletonList(new JunkScanner.PathEntity(root.getPath(), APK_SCAN_DEPTH, 0, 0)));
        for (String path : apks) {
            if (cancelled()) return;
            emit(TYPE_APK, STATE_FOUND, readApk(path));
        }
    }

    private JunkData.JunkApk readApk(String path) {
        long size = new File(path).length();
        PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
        if (archive == null) {
            return new JunkData.JunkApk(path, size, JunkData.APK_UNRECOGNIZED, new File(path).getName(), null);
        }
        String name = archive.packageName;
        if (archive.applicationInfo != null) {
            archive.applicationInfo.sourceDir = path;
            archive.applicationInfo.publicSourceDir = path;
            name = String.valueOf(pm.getApplicationLabel(archive.applicationInfo));
        }
        int type = JunkData.APK_UNINSTALLED;
        try {
            PackageInfo current = pm.getPackageInfo(archive.packageName, 0);
            if (current.versionCode == archive.versionCode) type = JunkData.APK_INSTALLED;
            else if (archive.versionCode > current.versionCode) type = JunkData.APK_UPGRADE;
            else type = JunkData.APK_OLD_VERSION;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new JunkData.JunkApk(path, size, type, name, archive.versionName);
    }
}
