package installstat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import cn.brivovia.install.stat.InstallStatItem;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

/**
 * The stat record an install starts with: the game and its download, whether it installs over
 * an installed version, and the free and total space of the device's storages at that moment.
 */
public final class InstallStatHelper {

    private InstallStatHelper() {
    }

    public static InstallStatItem createStatItem(Context context, DownloadRecord record) {
        InstallStatItem item = new InstallStatItem();
        if (record != null) {
            item.gameId = record.gameId;
            item.gameUrl = record.appUrl;
            item.apkSize = record.fileLength;
            if (record.chId != null) {
                item.chId = record.chId;
            }
            item.isOverWrite = isInstalled(context, record.pkgName);
        }
        long[] inner = space(Environment.getDataDirectory());
        item.innerAvailSize = inner[0];
        item.innerTotalSize = inner[1];
        long[] ext = space(Environment.getExternalStorageDirectory());
        item.extAvailSize = ext[0];
        item.extTotalSize = ext[1];
        long[] sys = space(Environment.getRootDirectory());
        item.sysAvailSize = sys[0];
        item.sysTotalSize = sys[1];
        return item;
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Available and total bytes; -1 each when the storage cannot be read.
     */
    private static long[] space(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return new long[]{stat.getAvailableBytes(), stat.getTotalBytes()};
        } catch (RuntimeException e) {
            return new long[]{-1, -1};
        }
    }
}
