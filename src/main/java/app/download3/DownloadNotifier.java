/*
 * Posts and cancels the download notifications for one DownloadRecord. Progress, complete and
 * retry notifications go out through NotificationBuilder under an id the caller chooses. The
 * install prompt instead uses an id derived from the record's game id and package name, and
 * tapping it opens the download manager page. cancelNotification removes only a notification
 * posted under that derived id.
 */
package app.download3;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import app.util.BundleBuilder2;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.launcherbadge.IconBadgeNumManager;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.db.NotificationBuilder;
import app.prefs2.SdkEnvironment;

/**
 * 通知栏管理类
 */
public class DownloadNotifier {


    /**
     * Wraps a download-manager route for this game in a PendingIntent. Because the request code is
     * 0 and FLAG_UPDATE_CURRENT is set, an existing PendingIntent that matches the same Intent is
     * reused with its extras replaced, rather than a new one being created.
     */
    private static PendingIntent createDownloadIntent(DownloadRecord model) {

        Intent intent = new Intent();
        // 打开新的下载管理页面
        Bundle bundle = new BundleBuilder2()
                .putInt("gameId", model.gameId)
                .putString("pkgName", model.pkgName)
                .putBoolean("pull_install", true)
                .putString("from", "xztzl")
                .build();
        intent.setData(PageRouterMapping.DOWNLOAD_MANAGER.toUri(bundle));

        return PendingIntent.getActivity(SdkEnvironment.getInstance().getApplication(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelNotification(DownloadRecord model) {
        // The id is the hash of the download key, the same value showInstallNotification posts
        // under. A notification shown with a caller-supplied index is cleared here only if that
        // index equals this hash.
        DensityUtil.getNotificationManager().cancel(DownloadInnerUtil.getDownloadKey(model.gameId, model.pkgName).hashCode());
    }

    public static void showDownloadCompleteNotification(DownloadRecord model, int index) {
        // This is the only notification that sets ongoing to false explicitly; the progress and
        // retry notifications keep the builder's default.
        NotificationBuilder.create()
                .setType(512)
                .setTitle(model.appName)
                .setContent("下载完成")
                .setNotificationId(index)
                .setTimestamp(model.timestamp)
                .setOngoing(false)
                .build()
                .show();
    }

    public static void showProgressNotification(DownloadRecord model, String content, double progress, int index) {
        // The progress is truncated, not rounded: 42.9 becomes 42.
        NotificationBuilder.create()
                .setType(64)
                .setTitle(model.appName)
                .setContent(content)
                .setProgress((int) progress)
                .setNotificationId(index)
                .setTimestamp(model.timestamp)
                .build()
                .show();
    }

    public static void showRetryNotification(DownloadRecord model, int index) {
        NotificationBuilder.create()
                .setType(256)
                .setTitle(model.appName)
                .setContent("重试")
                .setNotificationId(index)
                .setTimestamp(model.timestamp)
                .build()
                .show();
    }

    public static void showInstallNotification(DownloadRecord model) {
        int notifitionId = DownloadInnerUtil.getDownloadKey(model.gameId, model.pkgName).hashCode();
        String content = String.format("%s已经下载完成，可以立即安装!", model.appName);
        // The formatted message goes into the title and no content text is set. The notification
        // is built but not shown here; it is handed to the badge manager under the key-hash id,
        // which is also the id cancelNotification cancels.
        Notification notification = NotificationBuilder.create()
                .setTitle(content)
                .setNotificationId(notifitionId)
                .setContentIntent(createDownloadIntent(model))
                .build()
                .getNotification();
        IconBadgeNumManager.getInstance().showNotification(notifitionId,notification);
    }
}
