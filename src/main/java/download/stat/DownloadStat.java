/*
 * Builds and commits download stat events through BizLogBuilder, all under event id 13001 but with
 * four names: event_state, resume_download_check, download_break and download_process. The logging
 * methods other than logDownloadRecord skip null input and catch any exception, sending it to
 * Logger2. logDownloadRecord turns a data wrapper into a DownloadRecord and reuses
 * logDownloadState, which also merges stored per-game stats from DownloadStatStore. buildErrorMap
 * turns an exception into a map of k6 to k9 entries.
 */
package download.stat;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.storage.DownloadStatEntity;
import cn.uc.downloadlib.exception.BaseDownloadException;
import cn.uc.downloadlib.exception.DownloadHttpException;
import cn.uc.downloadlib.exception.DownloadIoException;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.storage.DownloadStatStore;
import log.Logger2;

/**
 * 下载统计
 */
public class DownloadStat {

    /**
     * Status strings for the download lifecycle, from the pre-download check through pause,
     * resume, delete, failure and success, plus the install-permission tip choices.
     */
    public static final String ACTION_DO_CHECK_START = "do_check_start";
    public static final String ACTION_DO_CHECK_SUCCESS = "do_check_success";
    public static final String ACTION_DO_CHECK_FAIL = "do_check_fail";
    public static final String ACTION_DO_START = "do_start";
    public static final String ACTION_DO_PAUSE = "do_pause";
    public static final String ACTION_DO_CONTINUE = "do_continue";
    public static final String ACTION_DO_DELETE = "do_delete";
    public static final String ACTION_DO_FAILED = "do_failed";
    public static final String ACTION_DO_SUCCESS = "do_success";
    public static final String ACTION_INSTALL_PERMISSION_TIPS_CONFIRM = "install_permission_tips_confirm";
    public static final String ACTION_INSTALL_PERMISSION_TIPS_CANCEL = "install_permission_tips_cancel";

    // 通用-下载log
    @WorkerThread
    public static void logDownloadState(String statKey, DownloadRecord record, Map<String, String> extra) {
        // A null record drops the event without logging anything.
        if (record == null) {
            return;
        }

        try {
            // The task ID is sent twice, as item_id and as task_id; k4 carries the download URL.
            BizLogBuilder builder = BizLogBuilder.make("event_state")
                    .eventOf(13001)
                    .setArgs("status", statKey)
                    .setArgs("game_id", record.gameId)
                    .setArgs("game_name", record.appName)
                    .setArgs("k4", record.appUrl)
                    .setArgs("item_id", record.taskId)
                    .setArgs("task_id", record.taskId);

            // Stored stats are keyed by game ID. When present, their map is built from the
            // record's source and that source's second dot segment (a source of "home.banner"
            // gives suffix "banner") and is added before extra.
            DownloadStatEntity statEntity = DownloadStatStore.getStat(record.gameId);
            if (statEntity != null) {
                builder.setArgs(statEntity.toGenerateStatMap(record.from, getActionSuffix(record.from)));
            }
            builder.setArgs(extra);
            builder.commit();
        } catch (Exception ignore) {
            Logger2.error(ignore);
        }
    }

    /**
     * 由下载项构造下载记录后上报下载状态
     */
    @WorkerThread
    public static void logDownloadRecord(String statKey, DownLoadItemDataWrapper dataWrapper, Map<String, String> extra) {
        // No null check or try block here: a null dataWrapper throws NullPointerException to the
        // caller before logDownloadState runs.
        DownloadRecord downloadRecord = new DownloadRecord();
        downloadRecord.gameId = dataWrapper.getGameId();
        downloadRecord.appName = dataWrapper.getAppName();
        downloadRecord.appUrl = dataWrapper.getAppUrl();
        downloadRecord.taskId = dataWrapper.taskId;
        downloadRecord.from = dataWrapper.downloadFrom;
        downloadRecord.pkgFrom = dataWrapper.pkgFrom;
        logDownloadState(statKey, downloadRecord, extra);
    }

    /**
     * 恢复下载检查时上报
     */
    @WorkerThread
    public static void logResumeCheck(String statKey, String key2, String key3, DownloadRecord downloadRecord, int triggerTime, int resumeTime,
                                      String from, Map<String, String> extra) {
        if (downloadRecord == null) {
            return;
        }
        try {
            // key2 is sent as msg and key3 as scene; no stored stats are merged here.
            BizLogBuilder builder = BizLogBuilder.make("resume_download_check")
                    .eventOf(13001)
                    .setArgs("status", statKey)
                    .setArgs("msg", key2)
                    .setArgs("scene", key3)
                    .setArgs("game_id", downloadRecord.gameId)
                    .setArgs("game_name", downloadRecord.appName)
                    .setArgs("k4", downloadRecord.appUrl)
                    .setArgs("task_id", downloadRecord.taskId);

            builder.setArgs(extra);
            builder.commit();
        } catch (Exception ignore) {
            Logger2.error(ignore);
        }
    }

    /**
     * 下载异常
     */
    @WorkerThread
    public static void logDownloadBreak(String statKey, DownLoadItemDataWrapper dataWrapper,
                                        Map<String, String> extra, boolean isFromH5) {
        if (dataWrapper == null) {
            return;
        }
        try {
            // Here statKey goes to error_msg, and status is the wrapper's download state turned
            // into text by DownloadStatReporter.
            BizLogBuilder builder = BizLogBuilder.make("download_break")
                    .eventOf(13001)
                    .setArgs("error_msg", statKey)
                    .setArgs("game_id", dataWrapper.getGameId())
                    .setArgs("game_name", dataWrapper.getGameName())
                    .setArgs("biz_from", dataWrapper.downloadFrom)
                    .setArgs("status", DownloadStatReporter.toStatText(dataWrapper.downloadState))
                    .setArgs("task_id", dataWrapper.taskId);
            // k10 set to "fromH5" marks events raised from H5; the key is absent otherwise.
            if (isFromH5) {
                builder.setArgs("k10", "fromH5");
            }
            builder.setArgs(extra);
            builder.commit();
        } catch (Exception ignore) {
            Logger2.error(ignore);
        }
    }


    /**
     * Returns null, not an empty map, for a null throwable. For the two known download exception
     * kinds, k6 and k7 hold either HTTP request details or disk space. k9 holds the error and HTTP
     * codes, and k8 holds the message followed by a network ping result.
     */
    public static Map<String, String> buildErrorMap(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        Map<String, String> errorMap = new HashMap<>(12);
        String errorMsg;
        if (throwable instanceof BaseDownloadException) {
            if (throwable instanceof DownloadHttpException) {
                DownloadHttpException httpException = (DownloadHttpException) throwable;
                List<?> requestList = httpException.getRequestList();
                String requestLin = "requestList = ";
                // The ternary binds tighter than +=, so a null list yields "requestList = null".
                errorMap.put("k6", requestLin += requestList != null ? requestList.toString() : "null");
                String URL = "originUrl = ";
                URL += httpException.getOriginUrl();
                errorMap.put("k7", URL);
            } else if (throwable instanceof DownloadIoException) {
                DownloadIoException ioException = (DownloadIoException) throwable;
                errorMap.put("k6", "freeSpace = " + FileSizeUtil.formatSize(ioException.getFreeSpace()));
                errorMap.put("k7", "needSpace = " + FileSizeUtil.formatSize(ioException.getNeedSpace()));
            }
            BaseDownloadException downloadException = (BaseDownloadException) throwable;
            errorMsg = downloadException.getErrorMsg();
            // An empty download error message falls back to the wrapped throwable's own message.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = downloadException.getThrowable().getMessage();
            }
            // The error code and HTTP code are joined by a space, so error code 5 with HTTP code 0
            // gives "5 0".
            errorMap.put("k9", downloadException.getErrorCode() + " " + downloadException.getHttpCode());
        } else {
            errorMsg = throwable.getMessage();
        }
        // Appended on every path, including plain exceptions; a null message becomes the text
        // "null", giving "null ping result = ...".
        errorMsg += " ping result = " + NetworkStateManager.pingOnline();
        errorMap.put("k8", "errorMsg = " + errorMsg);
        return errorMap;
    }

    /**
     * 返回以“.”分隔的第二段，没有时返回空串
     */
    public static String getActionSuffix(String action) {
        // "a.b.c" gives "b", and ".b" gives "b" because the leading empty segment counts. "a."
        // gives "" because split drops trailing empty strings, and null or "" also give "".
        if (!TextUtils.isEmpty(action)) {
            String[] strings = action.split("\\.");
            if (strings.length > 1) {
                return strings[1];
            }
        }
        return "";
    }

    /**
     * 下载过程统计
     */
    @WorkerThread
    public static void logDownloadProcess(String statKey, DownLoadItemDataWrapper dataWrapper, Map<String, String> extra, boolean fromH5) {
        if (dataWrapper == null) {
            return;
        }

        try {
            BizLogBuilder builder = BizLogBuilder.make("download_process")
                    .eventOf(13001)
                    .setArgs("scene", statKey)
                    .setArgs("game_id", dataWrapper.getGameId())
                    .setArgs("game_name", dataWrapper.getGameName())
                    .setArgs("biz_from", dataWrapper.downloadFrom)
                    .setArgs("status", DownloadStatReporter.toStatText(dataWrapper.downloadState))
                    .setArgs("task_id", dataWrapper.taskId);
            // When the wrapper has a record, its raw download state and speed go in as k1 and k2.
            DownloadRecord downloadRecord = dataWrapper.getDownloadRecord();
            if (downloadRecord != null) {
                builder.setArgs("k1", downloadRecord.downloadState).setArgs(
                                "k2", downloadRecord.downloadSpeed);
            }

            if (fromH5) {
                builder.setArgs("k10", "fromH5");
            }

            builder.setArgs(extra);
            builder.commit();
        } catch (Exception ignore) {
            Logger2.error(ignore);
        }
    }

}
