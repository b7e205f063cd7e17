/*
 * Static helpers that send analytics events for downloads started from external links. Biz log
 * events are built with BizLogBuilder and committed at once, while exposures and url clicks also
 * go out as SPM events. Every event carries the same from_source constant, and each one carries a
 * task_id field. The BizLogBuilder events also carry download_btn_type DOWNLOAD. No state is kept
 * between calls.
 */
package app.download.stats;

import android.os.Bundle;

import cn.brivovia.download.externaldownload.data.ExternalDownloadData;
import cn.brivovia.download.externaldownload.data.ExternalDownloadInfo;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.PkgBase;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.UUID;

import app.keys2.BundleUtils2;
import track.metalog.SpmEventBuilder;

public class DownloadStats {

    public static String createTaskId() {
        // The random UUID makes ids distinct, and the appended millisecond time records when the
        // id was made, giving "<uuid>_<millis>".
        return UUID.randomUUID() + "_" + System.currentTimeMillis();
    }

    public static void reportDownloadClick(DownLoadItemDataWrapper downLoadItemDataWrapper, Bundle bundle, String btnName, String itemType) {
        // The args_stat sub-bundle is read first and applied last, after the caller's bundle and
        // the explicit fields.
        final Bundle stat = BundleUtils2.getBundle(bundle, "args_stat");
        // btn_name is a fixed literal and status is always download. The btnName argument is
        // logged as item_name, and url is null when the wrapper has no external data.
        BizLogBuilder builder = BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs(bundle)
                .setArgs("game_id", downLoadItemDataWrapper.getGameId())
                .setArgs("game_name", downLoadItemDataWrapper.getGameName())
                .setArgs("status", "download")
                .setArgs("btn_name", "下载")
                .setArgs("item_type", itemType)
                .setArgs("task_id", downLoadItemDataWrapper.taskId);
        ExternalDownloadData externalDownloadData = downLoadItemDataWrapper.externalDownloadData;
        builder.setArgs("url", externalDownloadData != null ? externalDownloadData.referUrl : null)
                .setArgs("from_source", PkgBase.PKG_FROM_NET_DISK)
                .put("download_btn_type", "DOWNLOAD")
                .setArgs("item_name", btnName)
                .setArgs(stat)
                .commit();
    }

    public static void reportDownloadProcess(DownLoadItemDataWrapper downLoadItemDataWrapper, String k1, String k2) {
        // k1 is logged as k1, but the k2 argument is logged under msg, while the k2 field is
        // always the literal error.
        BizLogBuilder builder = BizLogBuilder.make("nd_download_process").eventOf(19999)
                .setArgs("game_id", downLoadItemDataWrapper.getGameId())
                .setArgs("game_name", downLoadItemDataWrapper.getGameName())
                .setArgs("btn_name", "下载")
                .setArgs("task_id", downLoadItemDataWrapper.taskId);
        ExternalDownloadData externalDownloadData = downLoadItemDataWrapper.externalDownloadData;
        builder.setArgs("url", externalDownloadData != null ? externalDownloadData.referUrl : null)
                .setArgs("from_source", PkgBase.PKG_FROM_NET_DISK)
                .put("download_btn_type", "DOWNLOAD")
                .setArgs("msg", k2)
                .setArgs("k1", k1)
                .setArgs("k2", "error")
                .commit();
    }

    /**
     * 外链曝光埋点
     */
    public static void reportExposure(ExternalDownloadInfo info) {
        // A null info sends nothing.
        if (info != null) {
            new SpmEventBuilder()
                    .addSpmB("ndurl")
                    .addSpmC("webview")
                    .add("task_id", info.taskId)
                    .add("game_id", info.gameId)
                    .add("from_source", PkgBase.PKG_FROM_NET_DISK)
                    .commitToWidgetExpose();

        }
    }

    /**
     * 带url的下载状态埋点上报
     */
    public static void reportDownloadStatus(String taskId, String url, String status, String itemName, String errorType, String errorMsg) {
        // Maps status to k1, errorType to k2 and errorMsg to k3 on the same nd_download_process
        // event that reportDownloadProcess uses.
        BizLogBuilder.make("nd_download_process").eventOf(19999)
                .setArgs("url", url)
                .setArgs("item_name", itemName)
                .setArgs("task_id", taskId)
                .setArgs("k1", status)
                .setArgs("k2", errorType)
                .setArgs("k3", errorMsg)
                .setArgs("from_source", PkgBase.PKG_FROM_NET_DISK)
                .put("download_btn_type", "DOWNLOAD")
                .commit();
    }

    /**
     * 外链点击埋点
     */
    public static void reportUrlClick(String taskId, String url, Bundle bundle,String itemName) {
        // Position and item_type come from the bundle's from and item_type strings.
        BizLogBuilder.make("click_nd_url").eventOf(19999)
                .setArgs("task_id", taskId)
                .setArgs("url", url)
                .setArgs("position", BundleUtils2.getString(bundle, "from"))
                .setArgs("item_type", BundleUtils2.getString(bundle, "item_type"))
                .setArgs("item_name", itemName)
                .setArgs("from_source", PkgBase.PKG_FROM_NET_DISK)
                .put("download_btn_type", "DOWNLOAD")
                .commit();

        // The same click is sent a second time as an SPM click event with matching fields.
        new SpmEventBuilder()
                .addSpmB("ndurl")
                .addSpmC("url")
                .add("task_id", taskId)
                .add("url", url)
                .add("item_name", itemName)
                .add("position", BundleUtils2.getString(bundle, "from"))
                .add("item_type", BundleUtils2.getString(bundle, "item_type"))
                .add("from_source", PkgBase.PKG_FROM_NET_DISK)
                .add("download_btn_type", "DOWNLOAD")
                .commitToWidgetClick();
    }
}
