/*
 * Turns download record states into events for other processes. Each state change sends an IPC
 * notification carrying the record and/or a package-state code with a JSON data payload.
 * dispatchStateEvent picks the notification and code from record.downloadState. reportProgress and
 * handleInstalledState feed the same callbackWithState path, which adds network and distribution
 * fields and posts everything on one package-state channel. getPackageState and resolveStateCode
 * work the other way: they read a stored record and map its state to a code without sending
 * anything. Several methods reset record.errorState to 100, so callers see the record changed.
 */
package app.download3;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import locator.ServiceLocator;
import app.util.BundleBuilder2;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.installed.InstalledGamesHelper;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.network.state.NetworkStateManager;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.db.DownloadRecordDao;
import log.Logger2;
import org.json.JSONException;
import org.json.JSONObject;
import app.prefs2.SdkEnvironment;

public class DownloadStateDispatcher {
    public static final int TASK_FINISHED_TYPE_CANCELLED = 2;
    public static final int TASK_FINISHED_TYPE_COMPLETED = 1;

    public static void notifyRecordState(DownloadRecord record) {
        // Uses the byte counts stored on the record itself; dispatchStateEvent is the entry point
        // for callers that hold their own counts.
        dispatchStateEvent(record, record.downloadedBytes, record.fileLength);
    }

    /**
     * A null record sends nothing. States without a case here, such as 5, send neither a
     * notification nor a code.
     */
    public static void dispatchStateEvent(DownloadRecord record, long downloadedBytes, long fileLength) {
        if (record == null) return;

        // Only states 4 and 9 keep the record's own error state; getErrorMessage and the 400/501
        // check in case 4 depend on it not being overwritten with 100.
        if (record.downloadState != 4 && record.downloadState != 9) {
            record.errorState = 100;
        }
        switch (record.downloadState) {
            case 0:
                IPCNotificationTransfer.sendNotification("base_biz_download_event_prepare",
                        new BundleBuilder2()
                                .putParcelable("download_record", record)
                                .putString("distributionType", record.distributionType)
                                .putInt("gameId", record.gameId)
                                .putString("packageName", record.pkgName)
                                .create());

                // Speed is sent as 0 here and in the pause, stop and error cases; only
                // reportProgress passes a real speed.
                try {
                    JSONObject data = new JSONObject();
                    data.put(PkgStateEvent.DATA_DOWNLOAD_BYTES, downloadedBytes);
                    data.put(PkgStateEvent.DATA_DOWNLOAD_FILE_SIZE, fileLength);
                    data.put(PkgStateEvent.DATA_DOWNLOAD_SPEED, 0);
                    callbackWithState(record, "100", data);
                } catch (JSONException e) {
                    Logger2.warn(e);
                }
                break;
            case 7:
                IPCNotificationTransfer.sendNotification("base_biz_download_event_queue",
                        new BundleBuilder2()
                                .putParcelable("download_record", record)
                                .putString("distributionType", record.distributionType)
                                .putInt("gameId", record.gameId)
                                .putString("packageName", record.pkgName)
                                .create());
                // Queue and pending events carry no byte counts, so callbackWithState gets an
                // empty data object.
                callbackWithState(record, "102");
                break;
            case 8:
                IPCNotificationTransfer.sendNotification("base_biz_download_event_pending",
                        new BundleBuilder2()
                                .putParcelable("download_record", record)
                                .putString("distributionType", record.distributionType)
                                .putInt("gameId", record.gameId)
                                .putString("packageName", record.pkgName)
                                .create());
                callbackWithState(record, "101");
                break;
            case 2:
                IPCNotificationTransfer.sendNotification("base_biz_download_event_pause",
                        new BundleBuilder2()
                                .putParcelable("download_record", record)
                                .putString("distributionType", record.distributionType)
                                .putInt("gameId", record.gameId)
                                .putString("packageName", record.pkgName)
                                .create());
                try {
                    JSONObject data = new JSONObject();
                    data.put(PkgStateEvent.DATA_DOWNLOAD_BYTES, downloadedBytes);
                    data.put(PkgStateEvent.DATA_DOWNLOAD_FILE_SIZE, fileLength);
                    data.put(PkgStateEvent.DATA_DOWNLOAD_SPEED, 0);
                    callbackWithState(record, "103", data);
                } catch (JSONException e) {
                    Logger2.error(e);
                }
                break;
            // State 1 sends only code 104, with no notification and no byte counts; progress with
            // counts goes through reportProgress, which sends the same code.
            case 1:
                callbackWithState(record, "104");
                break;
            case 3:
                // The installed-state code (302 if the package is installed with a known game id,
                // otherwise 107) is sent before the complete notification.
                handleInstalledState(record, 1);
                IPCNotificationTransfer.sendNotification("base_biz_download_event_complete",
                        new BundleBuilder2()
                                .putParcelable("download_record", record)
                                .putString("distributionType", record.distributionType)
                                .putInt("gameId", record.gameId)
                                .putString("packageName", record.pkgName)
                                .create());
                break;
            // State 6 sends only code 205, the same code resolveStateCode returns for a stored
            // state 6.
            case 6:
                callbackWithState(record, "205");
                break;
            case 9:
                IPCNotificationTransfer.sendNotification("base_biz_download_event_stop",
                        new BundleBuilder2()
                                .putParcelable("download_record", record)
                                .putString("distributionType", record.distributionType)
                                .putInt("gameId", record.gameId)
                                .putString("packageName", record.pkgName)
                                .create());

                try {
                    JSONObject data = new JSONObject();
                    data.put(PkgStateEvent.DATA_DOWNLOAD_BYTES, downloadedBytes);
                    data.put(PkgStateEvent.DATA_DOWNLOAD_FILE_SIZE, fileLength);
                    data.put(PkgStateEvent.DATA_DOWNLOAD_SPEED, 0);
                    callbackWithState(record, "108", data);
                } catch (JSONException e) {
                    Logger2.error(e);
                }
                break;
            case 4:
                // Unlike the other notifications, the error notification also carries the byte
                // counts in its bundle.
                IPCNotificationTransfer.sendNotification("base_biz_download_event_error",
                        new BundleBuilder2()
                                .putParcelable("download_record", record)
                                .putLong("downloadedBytes", downloadedBytes)
                                .putLong("fileSize", fileLength)
                                .putString("distributionType", record.distributionType)
                                .putInt("gameId", record.gameId)
                                .putString("packageName", record.pkgName)
                                .create());

                try {
                    JSONObject data = new JSONObject();
                    // getErrorMessage reads errorState, which the reset at the top leaves
                    // untouched for state 4.
                    data.put(PkgStateEvent.DATA_DOWNLOAD_ERROR_MSG, getErrorMessage(record));
                    data.put(PkgStateEvent.DATA_DOWNLOAD_BYTES, downloadedBytes);
                    data.put(PkgStateEvent.DATA_DOWNLOAD_FILE_SIZE, fileLength);
                    data.put(PkgStateEvent.DATA_DOWNLOAD_SPEED, 0);
                    // Error states 400 and 501 first ask listeners to clear an installing or
                    // extracting state, then send 206; any other error state sends 106. For
                    // example, errorState 303 sends 106 with the storage-space message.
                    if (record.errorState == 400 || record.errorState == 501) {
                        IPCNotificationTransfer.sendNotification("base_biz_package_clear_installing_or_extracting_state", "download_record", record);
                        callbackWithState(record, "206", data);
                    } else {
                        callbackWithState(record, "106", data);
                    }
                } catch (JSONException e) {
                    Logger2.error(e);
                }
                break;
        }
    }

    /**
     * Unlike dispatchStateEvent there is no null check, so record must be non-null. Sends code 104
     * whatever the record's state, with the caller's speed.
     */
    public static void reportProgress(DownloadRecord record, long downloadedBytes, long fileLength, int downloadSpeed) {
        if (record.downloadState != 4
                && record.downloadState != 9) {
            record.errorState = 100;
        }

        try {
            JSONObject data = new JSONObject();
            data.put(PkgStateEvent.DATA_DOWNLOAD_BYTES, downloadedBytes);
            data.put(PkgStateEvent.DATA_DOWNLOAD_FILE_SIZE, fileLength);
            data.put(PkgStateEvent.DATA_DOWNLOAD_SPEED, downloadSpeed);
            callbackWithState(record, "104", data);
        } catch (JSONException e) {
            Logger2.error(e);
        }
    }

    /**
     * modify selects the branch: dispatchStateEvent passes 1 for state 3, and 2 compares installed
     * and record versions; any other value sends nothing. Only state 4 keeps its error state here,
     * not 4 and 9 as elsewhere.
     */
    public static void handleInstalledState(DownloadRecord record, int modify) {
        if (record.downloadState != 4) {
            record.errorState = 100;
        }

        InstalledGameInfo info = InstalledGamesHelper.getInstance().getInstalledGameByPackageName(record.pkgName);
        // A found entry whose gameId is -1 counts as not installed.
        boolean isGameInstalled = info != null && info.gameId != -1;

        if (isGameInstalled) {
            // 已安装
            if (modify == 2) {
                // An installed version at least the record's version gives 300, otherwise 301; for
                // example, installed 12 and record 15 gives 301.
                if (info.versionCode >= record.versionCode) {
                    callbackWithState(record, "300");
                } else {
                    callbackWithState(record, "301");
                }
            } else if (modify == 1) {
                callbackWithState(record, "302");
            }
        } else {
            // 未安装
            if (modify == 2) {
                callbackWithState(record, "0");
            } else if (modify == 1) {
                callbackWithState(record, "107");
            }
        }
    }

    /**
     * Sends a code with an empty data object.
     */
    public static void callbackWithState(DownloadRecord record, String state) {
        callbackWithState(record, state, new JSONObject());
    }

    /**
     * The passed data object is changed in place: network and distributionType are added before it
     * is serialized. A null data becomes an empty object. On a JSONException only a log line is
     * written and no notification is sent.
     */
    public static void callbackWithState(DownloadRecord record, String state, JSONObject data) {
        if (record.downloadState != 4 && record.downloadState != 9) {
            record.errorState = 100;
        }
        // The network name is read once, so the log line and the payload show the same value.
        String networkState = NetworkStateManager.getNetworkState().getName();
        Logger2.debug("%s callbackJSWithDownloadState gameId:%d, pkgName:%s, state:%s, network:%s, data:%s", "Download", record.gameId, record.pkgName,
                state, networkState, data == null ? "null" : data.toString());
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(PkgStateEvent.GAME_ID, record.gameId);
            bundle.putString(PkgStateEvent.PKG_NAME, record.pkgName);
            bundle.putString(PkgStateEvent.STATE, state);
            if (data == null) {
                data = new JSONObject();
            }
            data.put(PkgStateEvent.DATA_DOWNLOAD_NETWORK, networkState);
            data.put("distributionType", record.distributionType);
            // data travels as a JSON string rather than a nested bundle, so receivers must parse
            // it back.
            bundle.putString(PkgStateEvent.DATA, data.toString());
            IPCNotificationTransfer.sendNotification("base_biz_webview_pkg_states_change", bundle);
        } catch (JSONException e) {
            Logger2.error("Download" + "#callbackJSWithDownloadState get JSONException:" + e);
        }
    }

    /**
     * Error states not listed here, including the reset value 100, give an empty message.
     */
    private static String getErrorMessage(DownloadRecord record) {
        Context context = SdkEnvironment.getInstance().getApplication();
        String msg = "";
        switch (record.errorState) {
            case 304:
                msg = context.getString(R.string.txt_storage_unavailable_short);
                break;
            case 303:
                msg = context.getString(R.string.txt_storage_space_not_enough_short);
                break;
            case 200:
                msg = context.getString(R.string.txt_wifi_disconnect);
                break;
            case 301:
                msg = context.getString(R.string.txt_download_retry_fail);
                break;
            case 302:
                msg = context.getString(R.string.txt_download_retry_fail_by_network_disconnect);
                break;
            case 201:
                msg = context.getString(R.string.txt_download_error_response_code);
                break;
            case 400:
                msg = context.getString(R.string.txt_download_extract_fail);
                break;
            case 401:
                msg = context.getString(R.string.txt_download_install_fail);
                break;
            case 501:
                msg = context.getString(R.string.txt_download_storage_no_space);
                break;
        }
        return msg;
    }

    // 读取记录中的下载状态、版本号和错误状态，再换算成包状态码
    public static String getPackageState(Application context, int gameId, String pkgName, int pkgState) {
        DownloadRecordDao recordDao = ServiceLocator.get(DownloadRecordDao.class);
        // These defaults hold when no stored info or key exists; downloadState -1 reaches the
        // default branch of resolveStateCode, so a package with no record is judged by its install
        // status.
        int downloadState = -1;
        int versionCode = 0;
        int errorState = 0;
        // A JSONException keeps the values read before it and defaults for the rest, and a code is
        // still resolved.
        try {
            JSONObject jsonObject = recordDao.getApkStateInfo(gameId, pkgName);
            if (jsonObject != null) {
                if (jsonObject.has("downloadState")) {
                    downloadState = jsonObject.getInt("downloadState");
                }
                if (jsonObject.has("versionCode")) {
                    versionCode = jsonObject.getInt("versionCode");
                }
                if (jsonObject.has("errorState")) {
                    errorState = jsonObject.getInt("errorState");
                }
            }
        } catch (JSONException e) {
            Logger2.error("%s#getPackageStateImpl2 JSONException:%s", "Download", e);
        }
        return resolveStateCode(context, gameId, pkgName, pkgState, downloadState, versionCode, errorState);
    }

    // 将下载状态换算成包状态码；未知状态交给 DownloadInnerUtil 判断安装状态
    public static String resolveStateCode(Application context, int gameId, String pkgName, int pkgState, int downloadState, int versionCode, int errorState) {
        DownloadRecordDao recordDao = ServiceLocator.get(DownloadRecordDao.class);
        int resolvedState = downloadState;
        // A separately stored packet state can override a finished download. For example,
        // downloadState 3 with packet state 6 resolves to 205, while packet state -1 or 3 keeps
        // 107.
        if (downloadState == 3) {
            // 如果这个任务的下载状态为FINISHED，
            int state = recordDao.getPacketState(gameId, pkgName);
            if (state != -1 && state != 3) {
                resolvedState = state;
            }
        }
        String result;
        switch (resolvedState) {
            case 0:
                result = "100";
                break;
            case 7:
                // 等待下载队列变化
                result = "102";
                break;
            case 8:
                result = "101";
                break;
            case 2:
                result = "103";
                break;
            case 1:
                // 下载中
                result = "104";
                break;
            case 3:
                result = "107";
                break;
            case 5:
                result = "200";
                break;
            case 6:
                // 安装中
                result = "205";
                break;
            case 9:
                result = "108";
                break;
            case 4:
                // errorState 400 gives 206 and 401 gives 207; any other value, 501 included, gives
                // 106.
                if (errorState == 400) {
                    result = "206";
                } else if (errorState == 401) {
                    result = "207";
                } else {
                    result = "106";
                }
                break;
            default:
                // Unknown states, including the default -1, defer to DownloadInnerUtil with the
                // caller's pkgState, the stored version and the unresolved downloadState. A
                // non-empty answer returns at once, skipping the log below; an empty one gives 0.
                String installStatusCode = DownloadInnerUtil.getInstallStatusCode(pkgName, gameId, pkgState, versionCode, downloadState);
                if (!TextUtils.isEmpty(installStatusCode)) {
                    return installStatusCode;
                }
                result = "0";
                break;
        }
        Logger2.debug("%s PkgName:%s, result:%s", "Download", pkgName, result);
        return result;
    }

}
