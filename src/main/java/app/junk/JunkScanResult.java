/*
 * Collects the output of a junk scan: app caches, package junk, apps, junk files, temp files and
 * installed packages each go into their own list, while most add methods also feed a size total
 * into a StatsCounter that the size getters read back. Two extra totals, extraSize and otherSize,
 * are plain counters outside the StatsCounter. clear resets everything so one instance can be
 * reused for another scan.
 */
package app.junk;

import android.content.pm.PackageInfo;

import com.ali.money.shield.sdk.cleaner.app.AppInfo;
import com.ali.money.shield.sdk.cleaner.core.JunkData;
import com.ali.money.shield.sdk.cleaner.provider.PkgJunkInfo;

import stats.JunkStatistics.StatsCounter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkScanResult {
    /**
     * The lists are public; appending to them directly skips the StatsCounter, so the size getters
     * count only items added through the add methods.
     */
    public List<AppInfo> appCaches;
    public List<PkgJunkInfo> pkgJunks;
    public List<AppInfo> apps;
    public List<JunkData.JunkFile> junkFiles;
    public List<JunkData.JunkFile> tempFiles;

    public List<PackageInfo> packages;
    /**
     * Kept here rather than in stats, and ignored by isEmpty.
     */
    private long extraSize = 0l;
    private long otherSize = 0l;

    private StatsCounter stats;


    public JunkScanResult() {
        appCaches = new ArrayList<>();
        pkgJunks = new ArrayList<>();
        apps = new ArrayList<>();
        junkFiles = new ArrayList<>();
        tempFiles = new ArrayList<>();
        packages = new ArrayList<>();

        stats = new StatsCounter();

    }

    /**
     * Removes nulls in place through the iterator, e.g. [a, null, b, null] becomes [a, b]; null or
     * empty lists are left alone, and a list whose iterator does not support remove throws
     * UnsupportedOperationException.
     */
    public static void removeNullElements(List list) {
        if (list != null && list.size() > 0) {
            for (Iterator<?> iter = list.iterator(); iter.hasNext(); ) {
                if (iter.next() == null) {
                    iter.remove();
                }
            }
        }
    }

    public void addTempFile(JunkData.JunkFile junkFile) {
        if (junkFile == null) {
            return;
        }

        tempFiles.add(junkFile);

        stats.addSize(junkFile.getSize());

    }

    public void addPkgJunk(PkgJunkInfo info) {
        if (info == null) {
            return;
        }

        pkgJunks.add(info);

        stats.addPkgJunkSize(info.getJunkSize());

    }

    public void addOtherSize(long size) {
        otherSize += size;
    }

    /**
     * Apps are only listed; no size goes into stats.
     */
    public void addApp(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }

        apps.add(appInfo);
    }

    public void addPackage(PackageInfo info) {
        if (info == null) {
            return;
        }
        packages.add(info);
        // The size counted is the length of the APK at sourceDir; File.length returns 0 if the
        // file is missing or unreadable.
        File file = new File(info.applicationInfo.sourceDir);
        stats.addApkSize(file.length());
    }

    public void addJunkFile(JunkData.JunkFile junkFile) {
        if (junkFile == null) {
            return;
        }

        junkFiles.add(junkFile);

        stats.addJunkSize(junkFile.getSize());

    }



    public void addExtraSize(long size) {
        extraSize += size;
    }

    public void addAppCache(AppInfo appCache) {
        if (appCache == null) {
            return;
        }

        appCaches.add(appCache);

        stats.addAppCacheSize(appCache.mAppCacheSize);
    }




    /**
     * Replacing the counter instead of clearing it drops all previous totals to zero along with
     * the lists.
     */
    public void clear() {
        appCaches.clear();
        pkgJunks.clear();
        apps.clear();
        junkFiles.clear();
        tempFiles.clear();
        packages.clear();
        extraSize = 0l;
        otherSize = 0l;
        stats = new StatsCounter();
    }

    public long getAppCacheSize() {
        return stats.getAppCacheSize();
    }

    public long getTempFileSize() {
        return stats.getTempSize();
    }

    public long getOtherSize() {
        return otherSize;
    }

    public long getJunkFileSize() {
        return stats.getJunkSize();
    }

    public long getPackageSize() {
        return stats.getPackageSize();
    }

    public long getExtraSize() {
        return extraSize;
    }

    public long getPkgJunkSize() {
        return stats.getPkgJunkSize();
    }

    /**
     * True only when all six lists are empty; extraSize and otherSize can be non-zero while this
     * still returns true.
     */
    public boolean isEmpty() {
        if (appCaches.isEmpty() && pkgJunks.isEmpty() && apps.isEmpty() && junkFiles.isEmpty() && tempFiles.isEmpty() && packages.isEmpty()) {
            return true;
        }
        return false;
    }
}
