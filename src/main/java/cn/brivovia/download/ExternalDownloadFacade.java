/*
 * Gives helpers for downloads that come from an external link or net disk rather than a catalogue
 * package. From a link it builds a numeric package name, it checks whether a wrapper or record is
 * tagged as net disk, and it reads package info from a downloaded APK file. startNetDiskDownload
 * tags the wrapper, then asks the broker to start the download with a pre-check. The broker's
 * reply decides whether the user sees an "added" toast or an "already queued" toast, and both lead
 * to the download manager page.
 */
package cn.brivovia.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.download.externaldownload.data.ExternalDownloadData;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import bundle.BundleUtils;

import log.Logger;

import track.metalog.SpmEventBuilder;

import app.download.stats.DownloadStats;

public class ExternalDownloadFacade {

    /**
     * 通过下载来源生成fakeid
     *
     * @param info {@link ExternalDownloadData}
     * @return pkgName
     */
    public static String buildPkgNameFromUrl(ExternalDownloadData info) {
        // Stays null when there is no wrapper or no refer URL, so callers must handle a null name.
        String pkgName = null;
        if (info == null || TextUtils.isEmpty(info.referUrl)) {
            return pkgName;
        }
        if (!TextUtils.isEmpty(info.referUrl)) {
            // The same URL always gives the same name. A negative hash loses its sign, so a hash
            // of -123 becomes "123".
            int hashCode = info.referUrl.hashCode();
            hashCode = hashCode < 0 ? Math.abs(hashCode) : hashCode;
            pkgName = String.valueOf(hashCode);
        }
        Logger.info("netDisk#生成外链下载pkgName - gameId:" + info.getGameId() + " packageName:" + pkgName);
        return pkgName;
    }

    /**
     * 判断是否是网盘的下载数据
     *
     * @param wrapper DownloadItemDataWrapper
     * @return 是否是网盘
     */
    public static boolean isNetDiskPkg(DownLoadItemDataWrapper wrapper) {
        // Putting the constant first makes a null pkgFrom give false instead of throwing.
        return wrapper != null && PkgBase.PKG_FROM_NET_DISK.equals(wrapper.pkgFrom);
    }

    /**
     * 判断是否是网盘的下载record
     *
     * @param downloadRecord DownloadRecord
     * @return 是否是网盘
     */
    public static boolean isNetDiskRecord(DownloadRecord downloadRecord) {
        return downloadRecord != null && PkgBase.PKG_FROM_NET_DISK.equals(downloadRecord.pkgFrom);
    }

    /**
     * 获取本地apk信息
     *
     * @param record 任务记录
     * @return PackageInfo
     */
    public static PackageInfo parseApkPackageInfo(Context context, DownloadRecord record) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Any failure inside the try block, including a file that can't be parsed, is only
            // logged, so the method returns null.
            packageInfo = pm.getPackageArchiveInfo(record.appDestPath, PackageManager.GET_ACTIVITIES);
            Logger.debug("netDisk#parseApkPackageName - gameId:" + record.gameId + record.appName + " packageName:" + packageInfo.packageName);
        } catch (Exception e) {
            Logger.error(e);
        }
        return packageInfo;
    }

    public static void startNetDiskDownload(DownLoadItemDataWrapper wrapper, Bundle fromBundle, IResultListener listener) {
        // This tag is what isNetDiskPkg and isNetDiskRecord later test for.
        wrapper.pkgFrom = PkgBase.PKG_FROM_NET_DISK;

        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_download_item_data_wrapper", wrapper);
        bundle.putParcelable("from_stat_info_bundle", fromBundle);
        // Asks the download side to run its checks first; the reply reports the result through the
        // flags read below.
        bundle.putBoolean("bundle_download_check_before_download", true);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("download_start_download_external_app", bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // The caller's listener sees the raw reply before any toast or navigation. It may
                // be null.
                if (listener != null) {
                    listener.onResult(bundle);
                }

                // Success means the task was queued: the code logs an exposure event, shows a
                // toast and opens the download manager.
                boolean success = BundleUtils.getBoolean(bundle, "bundle_download_task_check_success", false);
                if (success) {
                    new SpmEventBuilder().addSpmB("ndurl").addSpmC("dbtoast")
                            .add("game_id", wrapper.getGameId())
                            .add("game_name", wrapper.getGameName())
                            .add("task_id", wrapper.taskId)
                            .commitToWidgetExpose();

                    ToastUtils.showToast("成功加入下载队列");
                    PageRouterMapping.DOWNLOAD_MANAGER.jumpTo();

                } else {
                    // If the check failed because the task already exists, the code reports it and
                    // sends the user to the manager. Any other failure shows nothing.
                    boolean downloaded = BundleUtils.getBoolean(bundle, "bundle_downloaded", false);
                    if (downloaded) {
                        DownloadStats.reportDownloadProcess(wrapper, "already_in_download", null);

                        ToastUtils.showToast("当前任务正在下载队列中，请在下载管理中心查看");
                        PageRouterMapping.DOWNLOAD_MANAGER.jumpTo();
                    }
                }
            }
        });
    }
}
