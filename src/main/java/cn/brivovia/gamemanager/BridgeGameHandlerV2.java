/*
 * Serves web bridge calls that start, resume and stop game downloads, install and launch games,
 * and report package download state. handleSync reads gameId and pkgName from the params once. It
 * then dispatches by method name to a private helper that checks its inputs and hands off to
 * DownloadInnerUtil or the launch code. Each helper returns an error string on bad input and null
 * on success. handleAsync sends both state-query methods to queryPackageState, which builds
 * results on a background task and answers through the callback. buildPackageState serves both
 * single and batch queries, through the static buildGameInfo and buildGameInfoList wrappers.
 */
package cn.brivovia.gamemanager;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bridge.BridgeHost;
import app.util.BundleBuilder2;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.fore.ForegroundDownloadRecordCenter;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.bridge.handler.BaseBridgeHandler2;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.HandlerCallback;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.AppLaunchHelper;
import cn.brivovia.library.util.JsonUtil;
import app.download3.DownloadStateDispatcher;
import app.prefs2.SdkEnvironment;
import log.Logger2;
import app.threads2.TaskExecutors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

/**
 * Names here are matched by plain string equality in handleSync and handleAsync, so each must stay
 * identical to its constant and to the name the caller sends.
 */
@BridgeHandler.BridgeMethod({
        BridgeGameHandlerV2.METHOD_START_DOWNLOAD_V2, // 下载
        BridgeGameHandlerV2.METHOD_RESUME_DOWNLOAD_V2, // 重试下载
        BridgeGameHandlerV2.METHOD_STOP_DOWNLOAD_V2, // 暂停下载
        BridgeGameHandlerV2.METHOD_INSTALL_APP_V2, // 安装
        BridgeGameHandlerV2.METHOD_START_UP_APP_V2, // 打开
        BridgeGameHandlerV2.METHOD_GET_PACKAGE_STATE_V2, // 查询状态
        BridgeGameHandlerV2.METHOD_GET_PACKAGE_STATE_V2_BATCH, // 查询状态  批量接口
})
public class BridgeGameHandlerV2 extends BaseBridgeHandler2 {

    public static final String METHOD_START_DOWNLOAD_V2 = "startDownloadAppV2"; // 下载
    public static final String METHOD_RESUME_DOWNLOAD_V2 = "resumeDownloadAppV2"; // 重试下载
    public static final String METHOD_STOP_DOWNLOAD_V2 = "stopDownloadAppV2"; // 暂停下载
    public static final String METHOD_INSTALL_APP_V2 = "installAppV2"; // 安装
    public static final String METHOD_START_UP_APP_V2 = "startupAppV2"; // 打开
    public static final String METHOD_GET_PACKAGE_STATE_V2 = "getPackageStateV2"; // 查询状态
    public static final String METHOD_GET_PACKAGE_STATE_V2_BATCH = "getPackageStateV2Batch"; // 查询状态  批量接口

    // Builds one state object from gameId, pkgName and versionCode. Missing ints become -1 and a
    // missing pkgName becomes an empty string. For example, {"gameId":12,"pkgName":"a.b"} is
    // queried with versionCode -1. The result carries state, gameId and pkgName at the top level
    // and progress fields under "data".
    private JSONObject buildPackageState(JSONObject params) {
        com.alibaba.fastjson.JSONObject ret = new com.alibaba.fastjson.JSONObject();
        // Converting to org.json gives optInt/optString with defaults, so absent keys do not throw
        // here.
        org.json.JSONObject info = JsonUtil.toOrgJson(params);
        int gameId = info.optInt("gameId", -1);
        String pkgName = info.optString("pkgName");
        int versionCode = info.optInt("versionCode", -1);

        Game game = new Game();
        game.setGameId(gameId);
        game.setPackageName(pkgName);
        game.setVersionCode(versionCode);

        DownLoadItemDataWrapper downloadItemData = DownLoadItemDataWrapper.wrapper(game);
        // The record center update runs before the getters below, so bytes, size, speed and taskId
        // come from the wrapper as it stands after this refresh.
        ForegroundDownloadRecordCenter.getInstance().update(downloadItemData);

        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        game.isOriginSandbox();
        data.put("downloadedBytes", downloadItemData.getDownloadBytes());
        data.put("fileSize", downloadItemData.getFileSize());
        data.put("downloadSpeed", downloadItemData.getDownloadSpeed());
        data.put("taskId", downloadItemData.taskId);
        data.put("network", NetworkStateManager.getNetworkState().getName());

        // distributionType is written only when a download record exists; otherwise the key is
        // absent from "data", not null.
        if (downloadItemData.getDownloadRecord() != null) {
            data.put("distributionType", downloadItemData.getDownloadRecord().distributionType);
        }
        ret.put("data", data);
        // state信息要放到外层
        ret.put("state", DownloadStateDispatcher.getPackageState(
                SdkEnvironment.getInstance().getApplication(),
                game.getGameId(),
                game.getPackageName(),
                game.getVersionCode()));
        // gameId, pkgName 放在外层
        ret.put("gameId", game.getGameId());
        ret.put("pkgName", game.getPackageName());
        return ret;
    }

    // Merges every statInfo entry that has a non-empty "action" into one Bundle of strings.
    // Entries without action are skipped, and a later entry overwrites an earlier key of the same
    // name. isFromH5 is set to true once any entry qualifies. For example,
    // [{"action":"x","a":"1"},{"b":"2"}] gives action=x, a=1, isFromH5=true. Any exception is
    // logged, and the keys copied so far are still returned.
    private Bundle parseStatInfo(JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            JSONArray array = params.getJSONArray("statInfo");
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        if (TextUtils.isEmpty(jsonObject.getString("action"))) {
                            continue;
                        }
                        for (String string : jsonObject.keySet()) {
                            // getString turns non-string values into their string form, so numbers
                            // and booleans arrive in the Bundle as strings.
                            bundle.putString(string, jsonObject.getString(string));
                        }
                        bundle.putBoolean("isFromH5", true);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return bundle;
    }

    // Null or empty input yields a new empty array, never null. Otherwise the output has one state
    // object per input element, at the same index.
    private JSONArray buildPackageStateList(JSONArray array) {
        if(array == null || array.isEmpty()) {
            return new JSONArray();
        }

        int size = array.size();
        JSONArray result = new JSONArray();

        for (int i = 0; i < size; i++) {
            JSONObject pkg = array.getJSONObject(i);
            result.add(buildPackageState(pkg));
        }

        return result;
    }

    // Requires a positive gameId and a non-empty pkgName. The returned message becomes the sync
    // bridge result, while null means the install was handed off.
    private Object installApp(int gameId, String pkgName) {
        if (gameId <= 0 || TextUtils.isEmpty(pkgName)) {
            return "参数异常：gameId 或 pkgName 为空.";
        }
        DownloadInnerUtil.installByGameId(gameId, pkgName);
        return null;
    }

    // Building state touches download records and package state, so it runs on TaskExecutors
    // instead of the caller's thread. "gameInfo" is checked first: if both keys are present, only
    // the single result is returned. With neither key, the callback reports failure with empty
    // strings.
    private void queryPackageState(final JSONObject params, final HandlerCallback callback) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                if (params.containsKey("gameInfo")) {
                    callback.onHandlerCallback(true, "", buildGameInfo(BridgeGameHandlerV2.this, (JSONObject) params.get("gameInfo")));
                } else if (params.containsKey("gameInfoList")) {
                    callback.onHandlerCallback(true, "", buildGameInfoList(BridgeGameHandlerV2.this, (JSONArray) params.get("gameInfoList")));
                } else {
                    callback.onHandlerCallback(false, "", "");
                }
            }
        });
    }


    // Same checks as installApp; on success the pause is handed to DownloadInnerUtil and null is
    // returned.
    private Object stopDownload(int gameId, String pkgName) {
        if (gameId <= 0 || TextUtils.isEmpty(pkgName)) {
            return "参数异常：gameId 或 pkgName 为空.";
        }
        DownloadInnerUtil.stopDownloadApp(gameId, pkgName);
        return null;
    }

    // Same checks as installApp; on success the resume is handed to DownloadInnerUtil and null is
    // returned.
    private Object resumeDownload(int gameId, String pkgName) {
        if (gameId <= 0 || TextUtils.isEmpty(pkgName)) {
            return "参数异常：gameId 或 pkgName 为空.";
        }
        DownloadInnerUtil.resumeDownloadApp(gameId, pkgName);
        return null;
    }

    /**
     * 下载某个 APP 游戏
     */
    private Object startDownload(int gameId, Bundle extra) {
        // Only gameId is required here: the game is fetched by id, so pkgName is not needed, and
        // the stat Bundle travels along as download extras.
        if (gameId <= 0) {
            return "参数异常：gameId 为空.";
        }
        DownloadInnerUtil.fetchGameAndDownload(gameId, extra, null);
        return null;
    }

    private Object startupApp(int gameId, String pkgName) {
        if (gameId <= 0 || TextUtils.isEmpty(pkgName)) {
            return "参数异常：gameId 或 pkgName 为空.";
        }
        // Broadcasts open_one_game with the gameId before launching by package name, so listeners
        // hear about the open even if the launch itself does nothing.
        MsgBrokerFacade.INSTANCE.sendMessage(
                "open_one_game",
                new BundleBuilder2().
                        putInt("gameId", gameId)
                        .build()
        );
        AppLaunchHelper.launchApp(SdkEnvironment.getInstance().getApplication(),pkgName);
        return null;
    }

    @Override
    public void handleAsync(@NonNull BridgeHost iCallback, String method, JSONObject params, HandlerCallback callback) {
        Logger2.debug("BridgeGameHandler method = " + method);
        // Both state methods take the same path; which result is built depends on whether params
        // carry gameInfo or gameInfoList, not on the method name.
        if (METHOD_GET_PACKAGE_STATE_V2.equals(method)) {
            queryPackageState(params, callback);
        } else if (METHOD_GET_PACKAGE_STATE_V2_BATCH.equals(method)) {
            queryPackageState(params, callback);
        } else {
            super.handleAsync(iCallback, method, params, callback);
        }
    }

    // The static wrappers let code holding a handler instance reach the private builders.
    public static JSONObject buildGameInfo(BridgeGameHandlerV2 instance, JSONObject params) {
        return instance.buildPackageState(params);
    }

    public static JSONArray buildGameInfoList(BridgeGameHandlerV2 instance, JSONArray params) {
        return instance.buildPackageStateList(params);
    }

    @Override
    public Object handleSync(@NonNull BridgeHost host, String method, JSONObject params) {
        // Missing gameId defaults to 0 and missing pkgName to "", so absent values fail the
        // helpers' checks instead of throwing.
        org.json.JSONObject jsonObject = JsonUtil.toOrgJson(params);
        int gameId = jsonObject.optInt("gameId", 0);
        String pkgName = jsonObject.optString("pkgName", "");

        if (METHOD_START_DOWNLOAD_V2.equals(method)) {
            return startDownload(gameId, parseStatInfo(params));
        } else if (METHOD_RESUME_DOWNLOAD_V2.equals(method)) {
            return resumeDownload(gameId, pkgName);
        } else if (METHOD_STOP_DOWNLOAD_V2.equals(method)) {
            return stopDownload(gameId, pkgName);
        } else if (METHOD_INSTALL_APP_V2.equals(method)) {
            return installApp(gameId, pkgName);
        } else if (METHOD_START_UP_APP_V2.equals(method)) {
            return startupApp(gameId, pkgName);
        } else {
            // An unknown method returns null, the same value the helpers return on success.
            return null;
        }
    }
}
