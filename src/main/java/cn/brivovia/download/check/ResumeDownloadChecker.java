/*
 * Before downloads resume, asks a server which of the given download items have a version conflict
 * and caches the answer for each one. queryVersionConflicts first stores a placeholder with no
 * game for every requested item. Then, on success, it overwrites entries for the returned slots
 * that are selected and carry package info. After that it tells the listener the check is done.
 * getCachedGame, hasCachedGame and hasEmptyResult read the cache through keys built from a game id
 * and a code, and removeCachedGame drops one entry. A shared task id links the log events of one
 * query.
 */
package cn.brivovia.download.check;

import android.annotation.SuppressLint;

import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.atlog.BizLogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.configs.RemoteConfig;

import game.model.ActionDoneListener;
import game.model.GameEntry;
import game.model.DownloadItem;
import game.model.GameSlot;
import game.model.GameSlotList;

import log.Logger2;

/**
 * 恢复下载前检查管理器
 */
public class ResumeDownloadChecker {

    /**
     * A single, lazily created instance shared by every caller, so they all see the same cache.
     */
    private static ResumeDownloadChecker instance;

    // 使用 Map 来缓存查询结果，key 由 gameId 和 versionCode 生成，value 是 GameEntry
    private final Map<String, GameEntry> resultCache = new HashMap<>();
    /**
     * Set anew by each query and sent as item_id in every log event. This ties together the start,
     * failure and success events of one query, and a later query replaces it.
     */
    private String currentTaskId;

    @SuppressLint("DefaultLocale")
    private String buildKey(int gameId, int versionCode) {
        return String.format("", gameId, versionCode);
    }

    /**
     * Double-checked creation that takes the class lock only while no instance exists yet.
     */
    public static ResumeDownloadChecker getInstance() {
        if (instance == null) {
            synchronized (ResumeDownloadChecker.class) {
                if (instance == null) {
                    instance = new ResumeDownloadChecker();
                }
            }
        }
        return instance;
    }

    private GameSlotList parseSampleResponse() {
        String sampleResponse = "{\"items\":[{\"game\":{\"action\":\"http:\\/\\/web.sample.example\\/share?pageType=game_detail&gameId=3066921\",\"gameButton\":{\"base\":{\"gameId\":3066921,\"iconUrl\":\"https:\\/\\/media.sample.example\\/gamebase\\/2023\\/9\\/21\\/c47b969571b81c02b6d4987aea65865a.png\",\"isNeedRealName\":false,\"name\":\"这城有良田\",\"safetyTipType\":2},\"downloadInfo\":{\"btnActionType\":\"DOWNLOAD\",\"btnStatType\":\"DOWNLOAD\",\"btnText\":\"下载\",\"textIntervene\":false},\"pkgBase\":{\"bigFileSize\":616817423,\"chId\":1237,\"downloadUrl\":\"http:\\/\\/download.sample.example\\/wm\\/2\\/2\\/ucjy_zcylt_173.000_240191_082216_45783362_12245445f6fb.apk?did=00000000-0000-0000-0000-000000000000\",\"fileSize\":616817423,\"headMd5\":\"6a7b1b8f14b96385e2955694a777e223\",\"isDefaultCh\":true,\"minSdkVersion\":19,\"packageSourceId\":805881,\"pkgId\":47475613,\"pkgName\":\"com.example.samplegame\",\"tailCrc\":\"938940329\",\"targetSdkVersion\":26,\"type\":0,\"upgradeDesc\":\"1、修复游戏bug\\r\\n2、优化游戏加载时间\",\"versionCode\":173000,\"versionName\":\"173.000\",\"zipComment\":0}},\"gameCommentCount\":228,\"gameIcon\":\"https:\\/\\/media.sample.example\\/gamebase\\/2023\\/9\\/21\\/c47b969571b81c02b6d4987aea65865a.png\",\"gameId\":3066921,\"gameName\":\"这城有良田\",\"gameRank\":{\"list\":[{\"rankCode\":\"2\",\"rankName\":\"策略经营\",\"rankNum\":3,\"rankType\":\"GAME_LABEL\",\"sort\":4}]},\"gameScore\":\"7.2\",\"gameTags\":[\"养成\",\"高画质\",\"模拟游戏\",\"水墨\",\"收集\",\"策略经营\",\"卡牌\",\"中国风\"],\"gift\":{\"total\":2}},\"gameId\":3074523,\"versionCode\": 20,\"showVersionConflictPopup\":true}]}";
        return JSON.parseObject(sampleResponse, GameSlotList.class);
    }

    /**
     * Replaces the shared task id and returns it.
     */
    private String generateTaskId() {
        currentTaskId = UUID.randomUUID().toString();
        return currentTaskId;
    }

    /**
     * Any exception while building or sending the log event is caught and logged, so logging never
     * breaks the caller.
     */
    public void logEvent(String status, String msg, String scene, int resumeTaskCount, String gameName, String gameId) {
        try {
            // 记录
            BizLogBuilder.make("resume_download_check_task")
                    .eventOf(13001)
                    .setArgs("status", status)
                    .setArgs("msg", msg)
                    .setArgs("sceneId", scene)
                    .setArgs("item_id", currentTaskId)
                    .setArgs("task_id", gameId)
                    .setArgs("game_id", resumeTaskCount)
                    .setArgs("game_name", gameName)
                    .commit();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * The stage of the query goes into "status" ("req_start", "req_fail", "req_success"); error
     * fields are null when there is no error.
     */
    public void logErrorEvent(String status, String msg, String scene, int resumeTaskCount, String errorCode, String errorMsg) {
        try {
            // 记录
            BizLogBuilder.make("resume_download_check_task")
                    .eventOf(13001)
                    .setArgs("status", status)
                    .setArgs("msg", msg)
                    .setArgs("sceneId", scene)
                    .setArgs("item_id", currentTaskId)
                    .setArgs("error_code", errorCode)
                    .setArgs("error_msg", errorMsg)
                    .setArgs("", resumeTaskCount)
                    .commit();
        } catch (Exception e) {
            Logger2.error(e);
        }


    }

    /**
     * 查询版本冲突
     */
    public void queryVersionConflicts(List<DownloadItem> resumeGameParamList, String scene, final ActionDoneListener listener) {
        // With no items or no listener it returns without calling the listener.
        if (resumeGameParamList == null || resumeGameParamList.isEmpty() || listener == null) {
            return;
        }

        // When the switch is off, the listener is told at once, and no request is sent and no
        // cache entry is made.
        if (!isSwitchOn()) {
            //开关没有开启，不不受理
            listener.onActionDone();
            return;
        }

        // 使用 JSONObject 构建请求
        JSONObject json = new JSONObject();
        try {
            JSONArray itemsArray = new JSONArray();
            // Each request entry takes its fields from item.type, getPkgName(), label and
            // priority. The same type and priority key a null placeholder, so hasEmptyResult
            // returns true for the item until a usable answer replaces it.
            for (DownloadItem item : resumeGameParamList) {
                JSONObject game = new JSONObject();
                game.put("gameId", item.type);
                game.put("packageName", item.getPkgName());
                game.put("versionName", item.label);
                game.put("versionCode", item.priority);
                itemsArray.put(game);
                //先缓存 game object 设 null
                this.cacheResult(item.type, item.priority, scene, null);
            }
            json.put("items", itemsArray);
        } catch (Exception e) {
            Logger2.error("");
            Logger2.error(e);
        }

        // Start time for the elapsed milliseconds sent in the failure and success events.
        long startTime = System.currentTimeMillis();
        // 构建请求参数
        String gamesJson = json.toString();

        // Generated before the first log event, so "req_start" already carries the new task id.
        generateTaskId();
        // 记录请求内容
        Logger2.debug("" + gamesJson);
        logErrorEvent("req_start", "", scene, resumeGameParamList.size(), null, null);
        // 请求参数
        NGRequest.createMtop("mtop.selberix.ng.game.discover.button.ShowVersionConflictPopup")
                .put("requestStr", gamesJson)
                .setRetryTime(0).execute(new DataCallback<GameSlotList>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.debug("" + errorCode + "" + errorMessage);
                        // Elapsed time in ms, for example a start at 1000 and a failure at 1350
                        // give the message "350".
                        long step = System.currentTimeMillis() - startTime;
                        logErrorEvent("req_fail", "" + step, scene, resumeGameParamList.size(), errorCode, errorMessage);
                        // 请求失败，通知页面加载
                        listener.onActionDone();
                    }

                    @Override
                    public void onSuccess(GameSlotList resp) {
                        // 保存成功的结果
                        if (resp != null && resp.items != null && !resp.items.isEmpty()) {
                            for (GameSlot slot : resp.items) {
                                // Unselected slots, and slots whose game lacks a button or
                                // package, keep their null placeholder.
                                if (!slot.selected) {
                                    continue;
                                }
                                GameDTO game = slot.game;
                                if (game == null || game.gameButton == null || game.gameButton.pkgBase == null) {
                                    continue;
                                }
                                // Stored under slot.rank and slot.count, so it replaces a
                                // placeholder only when these build the same key as the request
                                // item.
                                cacheResult(slot.rank, slot.count, scene, game);
                            }

                            long step = System.currentTimeMillis() - startTime;
                            logErrorEvent("req_success", "" + step, scene, resumeGameParamList.size(), null, null);
                        }
                        // 请求成功，通知页面加载
                        listener.onActionDone();
                    }
                });
    }

    /**
     * 清除指定游戏的缓存和请求状态
     */
    public void removeCachedGame(int gameId, int code) {
        String key = buildKey(gameId, code);
        // After removal, hasEmptyResult and hasCachedGame both return false for this key until it
        // is cached again.
        resultCache.remove(key);
    }

    /**
     * 获取指定游戏的缓存结果
     */
    public GameDTO getCachedGame(int gameId, int code) {
        String key = buildKey(gameId, code);
        GameEntry game = resultCache.get(key);
        // Returns null both for a key never cached and for a placeholder without a game.
        if (game != null && game.game != null) {
            return game.game;
        }
        return null;
    }

    /**
     * 判断是否已经查询过
     */
    public boolean hasEmptyResult(int gameId, int code) {
        String key = buildKey(gameId, code);
        // True only when the key is present with no game, which means a query was made but no
        // usable answer was stored. A key that was never cached gives false.
        if (resultCache.containsKey(key)) {
            GameEntry game = resultCache.get(key);
            if (game == null || game.game == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否开启了版本检查功能
     *
     * @return true:如果开启，false:未开启
     */
    public boolean isSwitchOn() {
        // The check runs when the remote config has no value for the switch.
        return RemoteConfig.getInstance().getValueOrDefault(
                "resume_download_check_switch", Boolean.TRUE).booleanValue();
    }

    public boolean hasCachedGame(int gameId, int code) {
        String key = buildKey(gameId, code);
        GameEntry game = resultCache.get(key);
        // Applies the same test as getCachedGame returning non-null.
        if (game != null && game.game != null) {
            Logger2.debug("");
            return true;
        } else {
            Logger2.debug("");
            return false;
        }
    }

    public void cacheResult(int gameId, int code, String scene, GameDTO game) {
        String key = buildKey(gameId, code);
        // Overwrites any earlier entry for the key and also stores the scene the query came from.
        resultCache.put(key, GameEntry.create(gameId, code, scene, game));
    }

}
