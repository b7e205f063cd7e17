/*
 * Handles six synchronous bridge calls for game pre-download. Four of them start, pause, resume or
 * retry a preload, and two report its progress. handleSync routes each method name to a handler.
 * Each action handler parses a Game from the call data, rejects it unless it has a pre-download
 * package, and posts one message_execute_game_pre_load message holding the game, its existing
 * download record, the package MD5 and any statistics sent with the call. Each query handler
 * fetches a HighDownloadRecord through the message broker, one by package MD5 and the other by
 * game id, and copies its fields into a JSON reply.
 */
package cn.brivovia.gamemanager.predownload;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.bridge.handler.BaseBridgeHandler2;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.PkgPreDownload;
import cn.brivovia.highdownload.bean.HighDownloadRecord;
import cn.brivovia.library.util.JsonUtil;

import app.download.util.DownloadHelper;
import log.Logger2;
import app.util.BundleBuilder2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import java.util.Set;

/**
 * These names must match the METHOD_ constants that handleSync switches on; a name listed here but
 * not handled there falls to the default case.
 */
@BridgeHandler.BridgeMethod({"startGamePreloadSync", "pauseGamePreloadSync", "resumeGamePreloadSync", "retryGamePreloadSync", "getGamePreloadStateSync", "getGamePreloadStateWithGameIdSync"})
public class BridgeGamePreloadHandler extends BaseBridgeHandler2 {
    public static final String METHOD_START_GAME_PRELOAD_SYNC = "startGamePreloadSync";
    public static final String METHOD_PAUSE_GAME_PRELOAD_SYNC = "pauseGamePreloadSync";
    public static final String METHOD_RESUME_GAME_PRELOAD_SYNC = "resumeGamePreloadSync";
    public static final String METHOD_RETRY_GAME_PRELOAD_SYNC = "retryGamePreloadSync";
    public static final String METHOD_GET_GAME_PRELOAD_STATE_SYNC = "getGamePreloadStateSync";
    public static final String METHOD_GET_GAME_PRELOAD_STATE_WITH_GAME_ID_SYNC = "getGamePreloadStateWithGameIdSync";

    @Override
    public Object handleSync(@NonNull BridgeHost bridgeHost, String method, JSONObject data) {
        // Action calls return null on success, and so does an unknown method name. An error string
        // comes back only when no Game with a package can be parsed.
        switch (method) {
            case METHOD_START_GAME_PRELOAD_SYNC:
                return startPreload(data);
            case METHOD_PAUSE_GAME_PRELOAD_SYNC:
                return pausePreload(data);
            case METHOD_RESUME_GAME_PRELOAD_SYNC:
                return resumePreload(data);
            case METHOD_RETRY_GAME_PRELOAD_SYNC:
                return retryPreload(data);
            case METHOD_GET_GAME_PRELOAD_STATE_SYNC:
                return getPreloadState(data);
            case METHOD_GET_GAME_PRELOAD_STATE_WITH_GAME_ID_SYNC:
                return getPreloadStateByGameId(data);
            default:
        }
        return null;
    }


    // Builds the shared preload bundle, adds the call's statistics, and posts it synchronously on
    // the broker.
    private void sendPreloadMessage(Game game, Bundle statInfo) {
        Bundle bundle = buildPreloadBundle(game);
        // parseStatInfo never returns null, so stat_info is always attached here. task_id is null
        // when the statistics carry none.
        if (null != statInfo) {
            bundle.putBundle("stat_info", statInfo);
            bundle.putString("task_id", statInfo.getString("task_id"));
        }
        MsgBrokerFacade.INSTANCE.sendMessageSync("message_execute_game_pre_load", bundle);
    }

    private Bundle buildPreloadBundle(Game game) {
        // The broker's reply carries the record under "result". It may be null, and it is passed
        // on as is.
        HighDownloadRecord record = MsgBrokerFacade.INSTANCE.sendMessageSync("get_high_download_record_by_game_id",
                new BundleBuilder2().putInt("ex_game_id", game.getGameId()).create()).getParcelable("result");
        PkgPreDownload preDownPackage = game.preDownPackage;
        // Callers have already rejected games without a package, so in practice key is the package
        // MD5, the same value getPreloadState uses as the record name.
        String key = preDownPackage != null ? preDownPackage.getPackageMd5() : "";
        return new BundleBuilder2()
                .putParcelable("downRecord", record)
                .putParcelable("game", game)
                .putString("key", key)
                .create();
    }

    // With no record stored under the package MD5, the reply is an empty JSON object, not an
    // error.
    private Object getPreloadState(JSONObject data) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.toOrgJSONObject(data));
        if (game == null || game.preDownPackage == null) {
            return "参数异常";
        }
        PkgPreDownload preDownPackage = game.preDownPackage;
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_high_download_record", new BundleBuilder2().putString("record_name", preDownPackage.getPackageMd5()).create());
        HighDownloadRecord record = bundle.getParcelable("result");
        JSONObject result = new JSONObject();
        if (null != record) {
            result.put("taskId", record.getTaskId());
            result.put("gameId", record.getGameId());
            result.put("downloadedBytes", record.getDownloadByte());
            result.put("fileSize", record.getFileSize());
            result.put("state", record.getDownloadState());
        }
        return result;
    }

    // Unlike getPreloadState, this reply always has gameId and state. The id is echoed from the
    // request, and DownloadHelper resolves the state even when the record is null. Task id and
    // byte counts appear only when a record exists.
    private Object getPreloadStateByGameId(JSONObject data) {
        org.json.JSONObject jsonObject = JsonUtil.toOrgJSONObject(data);
        String gameId = jsonObject.optString("gameId");
        if (TextUtils.isEmpty(gameId)) {
            return "参数异常";
        }
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_high_download_record_by_game_id", new BundleBuilder2().putString("ex_game_id", gameId).create());
        HighDownloadRecord record = bundle.getParcelable("result");
        JSONObject result = new JSONObject();
        if (null != record) {
            result.put("taskId", record.getTaskId());
            result.put("downloadedBytes", record.getDownloadByte());
            result.put("fileSize", record.getFileSize());
        }
        result.put("gameId", gameId);
        result.put("state", DownloadHelper.resolveDownloadState("", record));
        return result;
    }

    // Flattens statInfo into one string Bundle. Null entries and entries with an empty action are
    // skipped, and a key in a later entry overwrites an earlier one. For example,
    // [{action:"a",x:"1"},{action:"b"}] gives action="b", x="1", isFromH5=true. A missing or empty
    // array gives an empty bundle.
    private Bundle parseStatInfo(JSONObject data) {
        Bundle bundle = new Bundle();
        try {
            JSONArray jsonArray = data.getJSONArray("statInfo");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    if (jsonObject1 == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(jsonObject1.getString("action"))) {
                        continue;
                    }
                    Set<String> keys = jsonObject1.keySet();
                    for (String key : keys) {
                        bundle.putString(key, jsonObject1.getString(key));
                    }
                    bundle.putBoolean("isFromH5", true);

                }
            }
        } catch (Exception e) {
            // A parse failure is logged, and the keys copied so far are still returned.
            Logger2.logException(e);
        }
        return bundle;
    }

    // pausePreload, resumePreload and retryPreload repeat these steps exactly, so all four post
    // the same message with the same bundle.
    private Object startPreload(JSONObject data) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.toOrgJSONObject(data));
        if (game == null || game.preDownPackage == null) {
            return "参数异常";
        }
        sendPreloadMessage(game, parseStatInfo(data));
        return null;
    }

    private Object pausePreload(JSONObject data) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.toOrgJSONObject(data));
        if (game == null || game.preDownPackage == null) {
            return "参数异常";
        }
        sendPreloadMessage(game, parseStatInfo(data));
        return null;
    }

    private Object resumePreload(JSONObject data) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.toOrgJSONObject(data));
        if (game == null || game.preDownPackage == null) {
            return "参数异常";
        }
        sendPreloadMessage(game, parseStatInfo(data));
        return null;
    }

    private Object retryPreload(JSONObject data) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.toOrgJSONObject(data));
        if (game == null || game.preDownPackage == null) {
            return "参数异常";
        }
        sendPreloadMessage(game, parseStatInfo(data));
        return null;
    }
}
