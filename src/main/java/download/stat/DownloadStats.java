/*
 * Builds debug log lines and analytics events for game downloads. Each report method copies
 * identifying fields from either a UI-side wrapper or a persisted download record into a key-value
 * map. It then commits that map through BizLogBuilder under event id 13001, with the action key
 * naming the event. Caller-supplied maps are filled in place, so callers see the added keys
 * afterwards. For failures, buildErrorParams turns a throwable into extra diagnostic fields that
 * reportRecordError merges into the record fields.
 */
package download.stat;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.download.ExternalDownloadFacade;
import cn.brivovia.download.fore.ForegroundDownloadRecordCenter;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.sandbox.SandboxFacade;
import cn.uc.downloadlib.exception.BaseDownloadException;
import cn.uc.downloadlib.exception.DownloadHttpException;
import cn.uc.downloadlib.exception.DownloadIoException;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger2;

public class DownloadStats {

    /**
     * The check actions share STAT_KEY_GAME_ID, which every report method below also fills.
     */
    static public final String ACTION_CHECK_START = "action_check_start";
    static public final String ACTION_CHECK_SUCCESS = "action_check_success";
    static public final String ACTION_CHECK_FAIL = "action_check_fail";
    static public final String STAT_KEY_GAME_ID = "game_id";

    static public final String ACTION_DOWNLOAD_START = "action_download_start";

    static public final String ACTION_DOWNLOAD_START_INTENT = "action_download_start_intent";
    static public final String ACTION_DOWNLOAD_STOP = "action_download_stop";
    static public final String ACTION_DOWNLOAD_RESUME = "action_download_resume";
    static public final String ACTION_DOWNLOAD_CONTINUE = "action_download_continue";
    static public final String ACTION_DOWNLOAD_PAUSE = "action_download_pause";
    static public final String ACTION_DOWNLOAD_ERROR = "action_download_error";
    static public final String ACTION_DOWNLOAD_COMPLETE = "action_download_complete";
    static public final String ACTION_DOWNLOAD_SPEED = "action_download_speed";
    static public final String ACTION_DOWNLOAD_SPEED_BLOCKED = "action_download_speed_blocked"; //流速堵
    static public final String ACTION_DOWNLOAD_DELETE = "action_download_delete";
    static public final String ACTION_DOWNLOAD_ADD_QUEUE = "action_download_add_queue";//添加到下载队列

    /**
     * Holds the wrapper's downloadFrom or the record's from value in each report.
     */
    static public final String STAT_KEY_DOWNLOAD_FROM = "stat_key_download_from";
    static public final String STAT_KEY_DURATION = "duration";

    @Deprecated
    static public final String STAT_KEY_REC_ID = "rec_id";
    static public final String STAT_KEY_ERROR_MSG = "error_msg";

    static public final String STAT_KEY_ERROR_CODE = "error_code";

    @Deprecated
    static public final String STAT_KEY_PRIVATE_PATH = "private_path";

    /**
     * Holds the happenVersion of the wrapper or record in each report.
     */
    static public final String STAT_KEY_HAPPEN_VER = "happen_ver";

    public static final String ACTION_BTN_DOWN = "btn_down";
    public static final String ACTION_BTN_UPGRADE = "btn_upgrade";


    /**
     * A null wrapper is skipped silently; for game id 12 named X and msg "paused" the line is
     * "Download### id:12 name:X paused".
     */
    static public void logWrapper(DownLoadItemDataWrapper wrapper, String msg) {
        if (wrapper != null) {
            Logger2.log("Download###" + " id:" + String.valueOf(wrapper.getGameId()) + " name:" + wrapper.getGameName() + " " + msg);
        }
    }

    /**
     * Same format as logWrapper, but it reads the record's gameId and appName fields.
     */
    static public void logRecord(DownloadRecord record, String msg) {
        if (record != null) {
            Logger2.log("Download###" + " id:" + String.valueOf(record.gameId) + " name:" + record.appName + " " + msg);
        }
    }

    /**
     * Both kv and record must be non-null, and kv is modified in place. With a null throwable,
     * buildErrorParams returns null and only the record fields are sent. Error keys k1 to k5 do
     * not overlap the k7 and k8 set here.
     */
    static public void reportRecordError(String key, DownloadRecord record, Map<String, String> kv, @Nullable Throwable throwable) {
        kv.put("item_id", record.taskId);
        kv.put(STAT_KEY_HAPPEN_VER, record.happenVersion);
        kv.put(STAT_KEY_GAME_ID, String.valueOf(record.gameId));
        kv.put(STAT_KEY_DOWNLOAD_FROM, record.from);
        kv.put("k7", record.pkgFrom);
        kv.put("k8", record.mDownloadUrl);

        Map<String, String> errorMap = buildErrorParams(throwable);
        if (errorMap != null && !errorMap.isEmpty()) {
            kv.putAll(errorMap);
        }
        BizLogBuilder.make(key).eventOf(13001).setArgs(kv).commit();
    }

    static public void reportItem(String key, DownLoadItemDataWrapper wrapper) {
        reportItemEvent(key, wrapper, new HashMap<Object, Object>());
    }

    /**
     * A null kv is replaced by a fresh map, so callers may pass null here but not to
     * reportItemEvent.
     */
    static public void reportDownloadStart(String key, DownLoadItemDataWrapper wrapper, Bundle bundle, HashMap<Object, Object> kv) {
        if (kv == null) {
            kv = new HashMap<>();
        }
        kv.put("item_id", wrapper.taskId);
        kv.put(STAT_KEY_HAPPEN_VER, wrapper.happenVersion);
        kv.put(STAT_KEY_GAME_ID, wrapper.getGameIdStr());
        kv.put(STAT_KEY_DOWNLOAD_FROM, wrapper.downloadFrom);
        kv.put("k7", wrapper.pkgFrom);

        // Chooses "auto" only when the bundle carries a non-empty "opt" string; a null bundle or a
        // missing or empty value gives "manual".
        String opt = (bundle != null ? !TextUtils.isEmpty(bundle.getString("opt")) : false) ? "auto" : "manual";
        kv.put("k1", opt);

        // The recommendation id is attached only when the wrapper has a game that asks for
        // recommendation stats.
        if (wrapper.getGame() != null && wrapper.getGame().needRecStat()) {
            kv.put("recid", wrapper.getRecId());
        }
        // Along with the map, the event carries the bundle's own arguments and the number of games
        // currently downloading in the foreground.
        BizLogBuilder.make(key).eventOf(13001)
                .setArgs(kv)
                .setArgs(bundle)
                .setArgs("num", ForegroundDownloadRecordCenter.getInstance().getDownloadingGameCount())
                .commit();
    }

    /**
     * The task id is written under both item_id and task_id. A net-disk download takes precedence
     * over a sandbox origin for from_source, and the key is left out when neither applies.
     */
    static public void reportItemEvent(String key, DownLoadItemDataWrapper wrapper, Map<Object, Object> kv) {
        kv.put("item_id", wrapper.taskId);
        kv.put(STAT_KEY_HAPPEN_VER, wrapper.happenVersion);
        kv.put(STAT_KEY_GAME_ID, wrapper.getGameIdStr());
        kv.put(STAT_KEY_DOWNLOAD_FROM, wrapper.downloadFrom);
        kv.put("k7", wrapper.pkgFrom);
        kv.put("task_id", wrapper.taskId);
        if (wrapper.isNetDiskDownload()) {
            kv.put("from_source", "ndurl");
        } else if (wrapper.isOriginSandbox()) {
            kv.put("from_source", "vmos");
        }
        BizLogBuilder.make(key).eventOf(13001).setArgs(kv).commit();
    }

    /**
     * Starts from an empty map, so only the record's own fields are reported.
     */
    static public void reportRecord(String key, DownloadRecord record) {
        reportRecordEvent(key, record, new HashMap<>());
    }

    /**
     * Mirrors reportItemEvent for persisted records, but adds the download URL as k8 and does not
     * write task_id. The source checks go through the external-download and sandbox facades.
     */
    static public void reportRecordEvent(String key, DownloadRecord record, Map<String, String> kv) {
        kv.put("item_id", record.taskId);
        kv.put(STAT_KEY_HAPPEN_VER, record.happenVersion);
        kv.put(STAT_KEY_GAME_ID, String.valueOf(record.gameId));
        kv.put(STAT_KEY_DOWNLOAD_FROM, record.from);
        kv.put("k7", record.pkgFrom);
        kv.put("k8", record.mDownloadUrl);
        if (ExternalDownloadFacade.isNetDiskRecord(record)) {
            kv.put("from_source", "ndurl");
        } else if (SandboxFacade.isSandbox(record)) {
            kv.put("from_source", "vmos");
        }
        BizLogBuilder.make(key).eventOf(13001).setArgs(kv).commit();
    }

    /**
     * Collects diagnostic fields from a download failure; returns null when there is no throwable.
     */
    public static Map<String, String> buildErrorParams(Throwable t) {
        if (t == null) {
            return null;
        }
        Map<String, String> kvMap = new HashMap<>(8);
        // Any other throwable gets only the ping result in k5.
        if (t instanceof BaseDownloadException) {
            // HTTP failures report the request list and the original URL, while IO failures report
            // free and needed space. Both use k1 and k2.
            if (t instanceof DownloadHttpException) {
                DownloadHttpException exception = (DownloadHttpException) t;
                List<?> requestList = exception.getRequestList();
                kvMap.put("k1", "requestList = " + (requestList != null ? requestList.toString() : "null"));
                kvMap.put("k2", "originUrl = " + exception.getOriginUrl());
            } else if (t instanceof DownloadIoException) {
                DownloadIoException exception = (DownloadIoException) t;
                kvMap.put("k1", "freeSpace = " + exception.getFreeSpace());
                kvMap.put("k2", "needSpace = " + exception.getNeedSpace());
            }
            BaseDownloadException exception = (BaseDownloadException) t;
            String errorMsg = exception.getErrorMsg();
            // When the exception's own message is empty, the message of the wrapped throwable is
            // used instead.
            kvMap.put("k3", "errorMsg = " + (TextUtils.isEmpty(errorMsg) ? exception.getThrowable().getMessage() : errorMsg));
            // Joins the error code and the HTTP code, for example error code 3 and HTTP 500 give
            // "3<>500".
            kvMap.put("k4", exception.getErrorCode() + "<>" + exception.getHttpCode());
        }
        // Runs a ping check for every non-null throwable, whatever its type.
        kvMap.put("k5", "ping result = " + NetworkStateManager.pingOnline());
        return kvMap;
    }

}
