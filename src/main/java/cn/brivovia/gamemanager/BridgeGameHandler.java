/*
 * Routes named bridge calls from a hosted page to game actions: downloading, installing,
 * launching, reserving and following games, and reporting install and download state. handleSync
 * sends the download, install and launch calls through dispatchSyncAction, which parses a Game
 * from the parameters first and returns null, or an error string when parsing fails. handleAsync
 * answers queries and the reserve or follow calls through the HandlerCallback, mostly from
 * message-broker or dialog listeners. Before acting on a download, prepareDownloadRecord or
 * getGameStateJson registers the game with ForegroundDownloadRecordCenter. getDownloadPackageName
 * picks a third-party package name over the game's own when one is set.
 */
package cn.brivovia.gamemanager;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bridge.BridgeHost;
import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;
import app.prefs2.SdkEnvironment;
import app.download3.DownloadStateDispatcher;
import download.db.NotificationBuilder;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import log.Logger2;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.fore.DownloadAssistant;
import cn.brivovia.download.fore.ForegroundDownloadRecordCenter;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.bridge.handler.BaseBridgeHandler2;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.BridgeMethod;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.HandlerCallback;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.ThirdPartyPromotion;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.reserve.GameReserveUtil;
import cn.brivovia.sandbox.SandboxFacade;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.downloader.DownloadUtil;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 游戏相关的bridge方法
 */
@BridgeMethod({BridgeGameHandler.METHOD_CHOOSE_GAME,
        BridgeGameHandler.METHOD_START_DOWNLOAD,
        BridgeGameHandler.METHOD_RESUME_DOWNLOAD,
        BridgeGameHandler.METHOD_STOP_DOWNLOAD,
        BridgeGameHandler.METHOD_INSTALL_APP,
        BridgeGameHandler.METHOD_START_UP_APP,
        BridgeGameHandler.METHOD_SUBSCRIBE_GAME,
        BridgeGameHandler.METHOD_UN_SUBSCRIBE_GAME,
        BridgeGameHandler.METHOD_GET_PACKAGE_STATE,
        BridgeGameHandler.METHOD_GET_INSTALL_APP,
        BridgeGameHandler.METHOD_START_SIMPLE_DOWNLOAD,
        BridgeGameHandler.METHOD_FOLLOW_APP,
        BridgeGameHandler.METHOD_UNFOLLOW_APP,
        BridgeGameHandler.METHOD_IF_FOLLOW_APP,
        BridgeGameHandler.METHOD_BIBI_GAME_EVALUATION,
        BridgeGameHandler.METHOD_IS_INSTALLED,
        BridgeGameHandler.METHOD_IS_INSTALLED_IN_SAND_BOX
})
public class BridgeGameHandler extends BaseBridgeHandler2 {

    // 选择游戏接入
    public static final String METHOD_CHOOSE_GAME = "choose_game";

    // 下载游戏
    public static final String METHOD_START_DOWNLOAD = "startDownloadApp";

    // 继续下载
    public static final String METHOD_RESUME_DOWNLOAD = "resumeDownloadApp";

    // 停止下载
    public static final String METHOD_STOP_DOWNLOAD = "stopDownloadApp";

    // 发起安装游戏
    public static final String METHOD_INSTALL_APP = "installApp";

    // 启动游戏
    public static final String METHOD_START_UP_APP = "startupApp";

    // 预约游戏
    public static final String METHOD_SUBSCRIBE_GAME = "subscribeGame";

    // 取消预约游戏
    public static final String METHOD_UN_SUBSCRIBE_GAME = "unSubscribeGame";

    // 获取单个游戏状态
    public static final String METHOD_GET_PACKAGE_STATE = "getPackageState";

    // 获取已安装的游戏
    public static final String METHOD_GET_INSTALL_APP = "getInstalledApp";

    // Bridge name for a background download that writes the APK straight to storage and reports
    // progress through notifications, outside the normal download record flow.
    public static final String METHOD_START_SIMPLE_DOWNLOAD = "startSimpleDownload";
    /***
     * 关注游戏
     */
    public static final String METHOD_FOLLOW_APP = "followApp";
    /***
     * 取消关注游戏
     */
    public static final String METHOD_UNFOLLOW_APP = "unfollowApp";
    /**
     * 是否关注游戏
     */
    public static final String METHOD_IF_FOLLOW_APP = "isFollowApp";
    /**
     * 比比评分入口
     */
    public static final String METHOD_BIBI_GAME_EVALUATION = "bibiGameEvaluation";

    /**
     * 是否已经安装
     */
    public static final String METHOD_IS_INSTALLED = "isInstalled";

    /**
     * 是否安装在沙盒里
     */
    public static final String METHOD_IS_INSTALLED_IN_SAND_BOX = "isInstalledInSandBox";

    // Only the names tested here get an asynchronous answer through callback; any other name is
    // passed to the base handler unchanged.
    @Override
    public void handleAsync(@NonNull BridgeHost host, String m, JSONObject p, HandlerCallback callback) {
        // Logs every incoming method name before dispatch, including names this class does not
        // handle.
        Logger2.debug("BridgeGameHandler method = " + m);
        if (METHOD_CHOOSE_GAME.equals(m)) {
            chooseGame(callback);
        } else if (METHOD_GET_PACKAGE_STATE.equals(m)) {
            // 获取游戏状态
            queryPackageState(p, callback);
        } else if (METHOD_GET_INSTALL_APP.equals(m)) {
            // 获取所有安装的游戏状态信息
            getInstalledGames(callback);
        } else if (METHOD_SUBSCRIBE_GAME.equals(m)) {
            // 预约
            reserveGame(p, callback);
        } else if (METHOD_UN_SUBSCRIBE_GAME.equals(m)) {
            // Unreserve shows a confirmation dialog, so its callback may fire only after the user
            // has answered.
            unReserveGame(p, callback);
        } else if (METHOD_FOLLOW_APP.equals(m)) {
            // Follow, unfollow and follow-state queries all parse a full Game from the parameters
            // but send only its id, plus the Game itself for follow, to the message broker.
            followGame(p, callback);
        } else if (METHOD_UNFOLLOW_APP.equals(m)) {
            unfollowGame(p, callback);
        } else if (METHOD_IF_FOLLOW_APP.equals(m)) {
            isFollowGame(p, callback);
        } else if (METHOD_IS_INSTALLED.equals(m)) {
            // Answers with one of four fixed state strings rather than a boolean.
            queryInstalledState(p, callback);
        } else if (METHOD_IS_INSTALLED_IN_SAND_BOX.equals(m)) {
            queryInstalledInSandbox(p, callback);
        } else {
            // Unknown names fall through here, so adding a new async method needs both a branch
            // above and an entry in the BridgeMethod annotation.
            super.handleAsync(host, m, p, callback);
        }
    }

    // Returns the value handed straight back to the page; null means nothing to report.
    @Override
    public Object handleSync(@NonNull BridgeHost host, String m, JSONObject p) {
        // The evaluation call is checked before any Game parsing, because its parameters carry
        // only a task id.
        if (METHOD_BIBI_GAME_EVALUATION.equals(m)) {
            // 通知打分完成
            notifyBetaTaskComplete(p);
            return null;
        }
        // Every other synchronous name goes through dispatchSyncAction, which needs parameters
        // that parse as a Game.
        return dispatchSyncAction(m, p);
    }

    // Parses the Game once for all synchronous actions, so each action receives a non-null game.
    private Object dispatchSyncAction(String m, JSONObject p) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.convert(p));
        if (game == null) {
            // This string is the only error a synchronous caller sees; it is returned for any
            // method name, even one that no branch below handles.
            return "参数异常";
        }
        if (METHOD_START_DOWNLOAD.equals(m)) {
            return startDownloadGame(p, game);
        } else if (METHOD_RESUME_DOWNLOAD.equals(m)) {
            return resumeDownload(game);
        } else if (METHOD_STOP_DOWNLOAD.equals(m)) {
            return stopDownload(game);
        } else if (METHOD_INSTALL_APP.equals(m)) {
            // 安装游戏
            return installGame(game);
        } else if (METHOD_START_UP_APP.equals(m)) {
            // 启动游戏
            return startupGame(game);
        } else if (METHOD_START_SIMPLE_DOWNLOAD.equals(m)) {
            // The Game is already non-null here, so the null check inside startSimpleDownload
            // never trips on this path.
            return startSimpleDownload(game);
        }
        // Unmatched names and every successful action return null.
        return null;
    }

    /**
     * 通知比比打分任务完成
     */
    private void notifyBetaTaskComplete(JSONObject p) {
        // Stays 0 when conversion or reading fails, so a notification with id 0 is still sent in
        // that case.
        long taskId = 0;
        try {
            // Any exception during conversion or reading is swallowed, leaving taskId at its
            // default.
            taskId = JsonUtil.convert(p).getLong("taskId");
        } catch (Exception e) {
        }
        // The task id is carried under the key "id" in the notification payload.
        BundleBuilder2 bb = new BundleBuilder2().putLong("id", taskId);
        // Broadcast through the framework environment; listeners for this notification name decide
        // what completing the sub task means.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("beta_task_complete_sub_task", bb.create()));
    }


    /**
     * 取消预约
     */
    private void unReserveGame(JSONObject jParams, HandlerCallback callback) {
        // Reads fastjson values directly; a missing gameId reads as 0 and a missing from reads as
        // null, and only a value that cannot be read as its type reaches the catch.
        JSONObject p = jParams;
        String from = null;
        int gameId = 0;
        try {
            from = p.getString("from");
            gameId = p.getIntValue("gameId");
        } catch (Exception e) {
            // On a parse error the callback gets the error code as its data and the dialog is
            // never shown.
            callback.onHandlerCallback(false, "参数解析异常", "param_parse_error");
            return;

        }
        // Result arrives through the listener after the dialog, with the reserve parameters built
        // from the from value.
        GameReserveUtil.showUnreserveDialog(gameId, GameReserveUtil.buildReserveParams(from), null, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                JSONObject jsObj = new JSONObject();
                // Success is read from a fixed bundle key; an absent key reads as false and takes
                // the failure branch.
                boolean isSuccess = bundle.getBoolean("bundle_key_reserve_result_success");
                if (isSuccess) {
                    jsObj.put("message", "操作成功");
                    jsObj.put("errorCode", Integer.valueOf(0));
                } else {
                    // A failure also shows a toast to the user, besides the page receiving
                    // errorCode 1.
                    ToastUtils.showAppShortMessage("操作失败");
                    jsObj.put("message", "操作失败");
                    jsObj.put("errorCode", Integer.valueOf(1));

                }
                // The page gets message and errorCode (0 or 1) as data, and the success flag
                // mirrors the same outcome.
                callback.onHandlerCallback(isSuccess, "", jsObj);
            }

        });

    }

    // Runs on a TaskExecutors thread from startSimpleDownload; any exception before the download
    // starts is caught and only logged.
    private void downloadApkFile(final Game game) {
        try {
            String storageDir = DownloadInnerUtil.getDefaultStoragePath();
            // File name is package name, underscore and version code; for example package a.b with
            // version 12 gives a.b_12.apk.
            String stragePath = storageDir + File.separator + game.getPackageName() + "_" + game.getVersionCode() + ".apk";
            final File destFile = new File(stragePath);
            // Canonical paths resolve ".." and links, so a package name such as "../x" places the
            // file outside the storage directory and the thrown exception ends the download before
            // any file is touched.
            if (!isWithinDir(new File(storageDir + File.separator), destFile)) {
                throw new IllegalArgumentException("invalid apk file path: " + stragePath);
            }
            // mkdirs creates the storage directory and an entry at the APK path itself; the delete
            // step below removes that entry, or an older file, so the output stream can create a
            // fresh file.
            destFile.mkdirs();
            if (destFile.exists()) {
                destFile.delete();
            }
            // The cast binds before %, so the time is cut to int first and the id falls between
            // -9999 and 9999; the same id makes every later notification update one entry.
            final int notificationId = (int) System.currentTimeMillis() % 10000;
            // Retries up to 3 times per the call's arguments; the stream is opened here, so a
            // failure to open it lands in the outer catch.
            DownloadUtil.downloadFile(game.getDownLoadUrl(), new FileOutputStream(destFile), 3, false, new DownloadUtil.OnProgressUpdateListener() {
                @Override
                public void onProgressUpdate(long currentSize, long totalSize) {
                    // Skips updates while the total size is unknown or zero, which also avoids a
                    // division by zero.
                    if (totalSize > 0) {

                        final long currentTimeMillis = System.currentTimeMillis();
                        // Multiplies before dividing to keep integer precision; 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        final int progress = (int) (currentSize * 100 / totalSize);
                        NotificationBuilder.create().setType(32).setTitle(game.getGameName()).setContent(StorageFileUtil.formatProgress(progress))
                                .setProgress(progress).setNotificationId(notificationId).setWhen(currentTimeMillis).build().show();
                    }
                }

                @Override
                public void onComplete() {
                    // Reuses the notification id so the finished message replaces the progress
                    // entry.
                    NotificationBuilder.create().setType(32).setTitle(game.getGameName()).setContent("下载完成")
                            .setNotificationId(notificationId).build().show();
                    if (destFile != null) {
                        // Hands the absolute file path to whatever listens for the install-file
                        // message; installation is not started here.
                        Bundle bundle = new BundleBuilder2().putString("filePath", destFile.getAbsolutePath()).create();
                        MsgBrokerFacade.INSTANCE.sendMessage("base_biz_msg_install_file", bundle);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The failure notice replaces the progress entry, and the partial file is
                    // removed so a later attempt starts clean.
                    NotificationBuilder.create().setType(32).setTitle(game.getGameName()).setContent("下载失败")
                            .setNotificationId(notificationId).build().show();
                    if (destFile != null && destFile.exists()) {
                        destFile.delete();
                    }
                }
            });

        } catch (Exception e) {
            // Covers path validation, stream opening and download-start failures; none of them
            // reaches the page, because the call has already returned null.
            Logger2.error(e);
        }
    }

    // Returns true only when file lies strictly below dir after both are made canonical.
    private static boolean isWithinDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator stops a sibling such as /data/apk2 from matching the directory
        // /data/apk.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * 关注游戏
     */
    private void followGame(JSONObject jParams, final HandlerCallback callback) {
        // Parsing failure answers with the shared param_parse_error code and sends no message.
        Game game = Game.parseGameInfoJSONObject(JsonUtil.convert(jParams));
        if (game == null) {
            callback.onHandlerCallback(false, "参数解析异常", "param_parse_error");
            return;
        }
        Bundle params = new BundleBuilder2().putInt("gameId", game.getGameId()).putParcelable("game", game).create();
        // The listener may get a null bundle; that, or state false, is reported as failure with
        // empty data.
        MsgBrokerFacade.INSTANCE.sendMessageForResult("subscribe_game", params, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null && bundle.getBoolean("state")) {
                    callback.onHandlerCallback(true, "", "");
                } else {
                    callback.onHandlerCallback(false, "", "");
                }
            }
        });
    }

    /***
     * 取消关注游戏
     */
    private void unfollowGame(JSONObject jParams, final HandlerCallback callback) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.convert(jParams));
        if (game == null) {
            callback.onHandlerCallback(false, "参数解析异常", "param_parse_error");
            return;
        }
        // Unlike follow, only the game id is sent for unfollow.
        Bundle params = new BundleBuilder2().putInt("gameId", game.getGameId()).create();
        MsgBrokerFacade.INSTANCE.sendMessageForResult("unsubscribe_game", params, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null && bundle.getBoolean("state")) {
                    callback.onHandlerCallback(true, "", "");
                } else {
                    callback.onHandlerCallback(false, "", "");
                }
            }
        });
    }

    /***
     * 是否关注游戏
     */
    private void isFollowGame(JSONObject jParams, final HandlerCallback callback) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.convert(jParams));
        if (game == null) {
            callback.onHandlerCallback(false, "参数解析异常", "param_parse_error");
            return;
        }
        Bundle params = new BundleBuilder2().putInt("gameId", game.getGameId()).create();
        MsgBrokerFacade.INSTANCE.sendMessageForResult("is_subscribe_game", params, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // success says whether the query itself worked; only then is the follow state
                // used, so false means either not followed or query failed.
                if (bundle != null && bundle.getBoolean("success")) {
                    callback.onHandlerCallback(bundle.getBoolean("state"), "", "");
                } else {
                    callback.onHandlerCallback(false, "", "");
                }
            }
        });
    }

    // Stores the game's sandbox choice, keyed by game id and package name, so later installs can
    // use it.
    private void updateSandboxType(Game game) {
        boolean isSandbox = game.isOriginSandbox();
        // 将当前的沙盒选择信息存到数据库中
        SandboxFacade.updateSandboxTypeInDb(game.getGameId(), game.getPackageName(), isSandbox);
    }

    /**
     * 判断单个游戏的安装状态
     */
    private void queryInstalledState(JSONObject p, HandlerCallback callback) {
        // Reads pkgName from the converted parameters; an empty or absent value ends with a parse
        // error.
        String packageName = JsonUtil.convert(p).optString("pkgName");
        if (TextUtils.isEmpty(packageName)) {
            callback.onHandlerCallback(false, "参数解析异常", "param_parse_error");
            return;
        }
        // Checks the system package list and the sandbox separately; a package can be present in
        // both.
        boolean mainResult = SandboxFacade.isInstalledInSystem(SdkEnvironment.getInstance().getApplication(), packageName);
        boolean sandboxResult = SandboxFacade.isInstalledInSandBox(packageName);
        // Default when neither check finds the package; for example system true and sandbox false
        // gives in_sys.
        String result = "no_installed";
        if (mainResult && sandboxResult) {
            result = "both_in_sys_sandbox";
        } else if (mainResult) {
            result = "in_sys";
        } else if (sandboxResult) {
            result = "in_sandbox";
        }
        // Success is always true once a package name exists; the answer is in the result string.
        callback.onHandlerCallback(true, "", result);
    }

    // Answers through the success flag alone: true when the game's package is in the sandbox, with
    // empty data.
    private void queryInstalledInSandbox(JSONObject p, HandlerCallback callback) {
        Game game = Game.parseGameInfoJSONObject(JsonUtil.convert(p));
        if (game == null) {
            callback.onHandlerCallback(false, "参数解析异常", "param_parse_error");
            return;
        }
        // 判断是否安装在沙盒中
        boolean isInstalledInSandbox = SandboxFacade.isInstalledInSandBox(game.getPackageName());
        callback.onHandlerCallback(isInstalledInSandbox, "", "");
    }

    /**
     * 获取已安装的游戏
     */
    private void getInstalledGames(final HandlerCallback callback) {
        // Results come back through the callback given to GameManager, so the answer is sent from
        // that callback.
        GameManager.getInstance().loadInstallGameImm(new InstalledGamesCallback() {
            @Override
            public void onGamesLoaded(List<InstalledGameItem> gameItemList) {
                if (gameItemList == null || gameItemList.isEmpty()) {
                    // An empty or null list is sent as the string "[]", not as a JSONArray object.
                    callback.onHandlerCallback(true, "", "[]");
                    return;
                }
                // Each entry carries only gameId, packageName and versionCode.
                JSONArray array = new JSONArray();
                for (InstalledGameItem installedGameItem : gameItemList) {
                    JSONObject object = new JSONObject();
                    object.put("gameId", Integer.valueOf(installedGameItem.gameId));
                    object.put("packageName", installedGameItem.packageName);
                    object.put("versionCode", Integer.valueOf(installedGameItem.versionCode));
                    array.add(object);
                }
                callback.onHandlerCallback(true, "", array);
            }
        });
    }

    /**
     * 查询单个游戏状态
     */
    private void queryPackageState(JSONObject p, HandlerCallback callback) {
        // Runs off the calling thread, because building state touches download records and package
        // state for each game.
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // gameInfo may be one object or an array; its type picks the single or list
                // answer.
                Object gameInfo = p.get("gameInfo");
                if (gameInfo instanceof JSONObject) {
                    JSONObject result = getGameStateJson((JSONObject) gameInfo);
                    // A single unparsable game fails the whole call, while in the array branch
                    // such games are just dropped.
                    if (result == null) {
                        callback.onHandlerCallback(false, "参数解析异常", "param_parse_error");
                        return;
                    }
                    callback.onHandlerCallback(true, "", result);
                    return;
                }
                if (gameInfo instanceof JSONArray) {
                    JSONArray result = getGameStateJsonArray(((JSONArray) gameInfo));
                    callback.onHandlerCallback(true, "", result);
                    return;
                }
                // Any other gameInfo type, including absent, fails with empty message and data.
                callback.onHandlerCallback(false, "", "");
            }
        });
    }


    /**
     * 获取单个游戏的状态信息
     */
    private JSONObject getGameStateJson(JSONObject jsnGameInfo) {
        // Returns null when the object does not parse as a Game, which callers treat as a parse
        // error or skip.
        Game game = Game.parseGameInfoJSONObject(JsonUtil.convert(jsnGameInfo));
        if (game == null) {
            return null;
        }
        DownLoadItemDataWrapper wrapper = DownLoadItemDataWrapper.wrapper(game);
        // Registers or refreshes the game's download record before its bytes, speed and state are
        // read.
        ForegroundDownloadRecordCenter.getInstance().update(wrapper);
        JSONObject result = new JSONObject();

        JSONObject gameStateStr = new JSONObject();
        int gameType = game.getGameType();
        boolean isSandboxBtn = game.isOriginSandbox();
        // The labelled block lets the third-party branch skip the game-type branches while still
        // adding the common fields after the block.
        doInstallType:
        {
            // Third-party promotions report the promotion's file size and take their state from
            // the third-party package name, whatever the game type.
            if (game.thirdPartyPromotion != null) {
                gameStateStr.put("downloadedBytes", wrapper.getDownloadBytes());
                gameStateStr.put("fileSize", game.thirdPartyPromotion.getFileSize());
                gameStateStr.put("downloadSpeed", wrapper.getDownloadSpeed());
                gameStateStr.put("network", NetworkStateManager.getNetworkState().getName());
                if (wrapper.getDownloadRecord() != null) {
                    gameStateStr.put("distributionType", wrapper.getDownloadRecord().distributionType);
                }
                result.put("data", gameStateStr);
                // State is looked up by game id, download package name and version code against
                // the installed and downloading records.
                result.put("state", DownloadStateDispatcher.getPackageState(SdkEnvironment.getInstance().getApplication(), game.getGameId(), getDownloadPackageName(game), game.getVersionCode()));
                break doInstallType;
            }
            // Type 1 reports live download data and real package state; type 2 always reports
            // "400"; any other type reports "1" with no data.
            if (gameType == 1) {
                // 下载的字节
                gameStateStr.put("downloadedBytes", wrapper.getDownloadBytes());
                // 下载的文件大小
                gameStateStr.put("fileSize", wrapper.getFileSize());
                // 下载的速度
                gameStateStr.put("downloadSpeed", wrapper.getDownloadSpeed());
                // 网络状态
                gameStateStr.put("network", NetworkStateManager.getNetworkState().getName());
                if (wrapper.getDownloadRecord() != null) {
                    gameStateStr.put("distributionType", wrapper.getDownloadRecord().distributionType);
                }
                result.put("data", gameStateStr);
                // Uses the game's own package name, unlike the third-party branch above.
                result.put("state", DownloadStateDispatcher.getPackageState(SdkEnvironment.getInstance().getApplication(), game.getGameId(), game.getPackageName(), game.getVersionCode()));
            } else if (gameType == 2) {
                //返回状态400
                result.put("state", "400");
            } else {
                result.put("state", "1");
            }
        }
        // Icon, id and package name are added for every branch, so the page can match each result
        // to its request.
        result.put("gameIcon", game.getIconUrl());
        result.put("gameId", game.getGameId());
        result.put("pkgName", game.getPackageName());
        // The sandbox flag is only logged here and does not change the result.
        Logger2.debug("H5#getGameStateJSON - " + result.toJSONString() + "   isSandboxBtn:" + isSandboxBtn);
        return result;
    }

    // Maps each item through getGameStateJson, keeping order and dropping items that do not parse,
    // so the result may be shorter than the input.
    private JSONArray getGameStateJsonArray(JSONArray array) {
        // A null or empty input gives an empty array rather than null.
        if (array == null || array.isEmpty()) {
            return new JSONArray();
        }
        int size = array.size();
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < size; i++) {
            JSONObject item = array.getJSONObject(i);
            JSONObject state = getGameStateJson(item);
            if (state != null) {
                arrays.add(state);
            }
        }
        return arrays;
    }

    /**
     * 打开游戏
     */
    private Object startupGame(Game game) {
        // Type 1 games are launched; type 2 only shows a "coming soon" toast; other types do
        // nothing.
        if (game.getGameType() == 1) {
            // The open message is sent before the launch so listeners see it even if the launch
            // itself fails.
            MsgBrokerFacade.INSTANCE.sendMessage("open_one_game", new BundleBuilder2().putInt("gameId", game.getGameId()).create());
            DownloadAssistant.openGame(DownLoadItemDataWrapper.wrapper(game), null);
        } else if (game.getGameType() == 2) {
            ToastUtils.showAppShortMessage("功能开发中，敬请期待");
        }
        return null;
    }

    /**
     * 安装游戏
     */
    private Object installGame(Game game) {
        // Prepares the record and stores the sandbox choice before the loading screen opens; the
        // record passed may be null when none exists yet.
        SandboxFacade.openInstallLoadingFragment(prepareDownloadRecord(game));
        // 调用安装接口，开始安装
        DownloadInnerUtil.installByGameId(game.getGameId(), getDownloadPackageName(game));
        return null;
    }

    /**
     * 停止下载游戏
     */
    private Object stopDownload(Game game) {
        // Refreshes the record and sandbox flag before stopping, so the stop acts on the current
        // record for this game.
        prepareDownloadRecord(game);
        // Stops by game id and the download package name, which may be the third-party package.
        DownloadInnerUtil.stopDownloadApp(game.getGameId(), getDownloadPackageName(game));
        return null;
    }

    /**
     * 下载游戏
     */
    private Object startDownloadGame(JSONObject p, Game game) {
        // Statistics come from the statInfo array and go both into the wrapper and alongside the
        // start message.
        Bundle bundle = buildStatBundleFromArray(p);
        DownLoadItemDataWrapper wrapper = DownLoadItemDataWrapper.wrapper(game, bundle);
        DownloadInnerUtil.sendStartDownloadMessage(wrapper, bundle, null);
        return null;
    }

    // Resumes a paused download after the same record preparation as stop and install.
    private Object resumeDownload(Game game) {
        prepareDownloadRecord(game);
        DownloadInnerUtil.resumeDownloadApp(game.getGameId(), getDownloadPackageName(game));
        return null;
    }

    /**
     * 预约下载，在后台悄悄下，后台下载完毕，会出通知。
     */
    private Object startSimpleDownload(final Game game) {
        // Never null when reached from dispatchSyncAction; the check only matters for other
        // callers.
        if (game != null) {
            // The download runs on a worker thread, so the bridge returns null at once and results
            // appear only as notifications.
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    downloadApkFile(game);
                }
            });
        }
        return null;
    }

    /**
     * 预约游戏
     */
    private void reserveGame(JSONObject jParams, final HandlerCallback jCallback) {
        JSONObject p = jParams;
        // 调用预约
        int gameId = p.getIntValue("gameId");
        // from may stay null when the key is absent; it is passed on to the reserve call
        // unchanged.
        String from = null;
        from = p.getString("from");
        // Statistics here come from statInfo as one object, unlike the array form used for
        // downloads.
        Bundle statBunle = buildStatBundle(p);

        // Reserve shows no dialog of its own here; success is read from the same result key as
        // unreserve.
        GameReserveUtil.reserveGame(gameId, from, statBunle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // Reads the flag through a helper that takes the bundle directly, so the helper
                // decides what a null bundle gives.
                boolean isSuccess = BundleUtils2.getBoolean(bundle, "bundle_key_reserve_result_success");
                jCallback.onHandlerCallback(isSuccess, "", "");
            }

        });
    }

    /**
     * 根据js传过来的数据，生成bundle数据
     */
    private Bundle buildStatBundleFromArray(JSONObject p) {
        // Always returns a bundle, possibly empty, even when parsing fails partway.
        Bundle statBundle = new Bundle();
        try {
            // Throws when statInfo is not an array; the catch then returns the bundle as built so
            // far.
            JSONArray statInfoArray = p.getJSONArray("statInfo");
            if (statInfoArray != null && statInfoArray.size() > 0) {
                for (int i = 0; i < statInfoArray.size(); i++) {
                    JSONObject item = statInfoArray.getJSONObject(i);
                    // Items without an action are skipped; for example
                    // [{action:"click",pos:"1"},{pos:"2"}] gives action=click and pos=1 only.
                    if (item == null || TextUtils.isEmpty(item.getString("action"))) {
                        continue;
                    }
                    // Every key of a kept item is copied as a string, so later items overwrite
                    // earlier keys with the same name.
                    for (String key : item.keySet()) {
                        statBundle.putString(key, item.getString(key));
                    }
                    // Set only when at least one item has an action.
                    statBundle.putBoolean("isFromH5", true);
                }

            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return statBundle;
    }

    // Copies each key of the statInfo object into the bundle as a string; a non-object statInfo is
    // logged and gives an empty bundle.
    private Bundle buildStatBundle(JSONObject p) {
        Bundle statBundle = new Bundle();
        try {
            JSONObject statInfo = p.getJSONObject("statInfo");
            if (statInfo != null) {
                for (String key : statInfo.keySet()) {
                    statBundle.putString(key, statInfo.getString(key));

                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return statBundle;
    }

    /**
     * 游戏选择器
     */
    private void chooseGame(final HandlerCallback callback) {
        // Launch options for the game search fragment: type 2, no animation and mode 32.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putBoolean("extra_ba_anim", false);
        bundle.putInt("extra_ba_mode", 32);
        // The fragment is named by class string, so renaming that class breaks this picker without
        // a compile error.
        FrameworkManager.getInstance().getEnvironment().startFragmentForResult("cn.brivovia.gamemanager.modules.community.search.ForumSearchGameFragment", bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                Game game = null;
                if (bundle != null) {
                    // The class loader must be set before reading the Game parcelable, or it
                    // cannot be rebuilt from the bundle.
                    bundle.setClassLoader(Game.class.getClassLoader());
                    game = bundle.getParcelable("result");
                }
                // Always reports success; game is null when the picker returns no bundle or no
                // result.
                callback.onHandlerCallback(true, "", game);
            }
        });
    }

    /**
     * 获取游戏包名
     */
    public String getDownloadPackageName(Game game) {
        // Returns an empty string rather than null, so callers can pass the result on without a
        // check.
        if (game == null) {
            return "";
        }
        String pkgName;
        ThirdPartyPromotion promotion = game.thirdPartyPromotion;
        // The third-party package name wins only when a promotion exists and its name is
        // non-empty.
        if (promotion == null || TextUtils.isEmpty(promotion.getThirdPkgName())) {
            pkgName = game.getPackageName();
        } else {
            pkgName = game.thirdPartyPromotion.getThirdPkgName();
        }
        return pkgName;
    }

    /**
     * 为游戏预备下载记录
     */
    private DownloadRecord prepareDownloadRecord(Game game) {
        // Shared by install, stop and resume so they all act on a record registered with the
        // foreground record center.
        DownLoadItemDataWrapper wrapper = DownLoadItemDataWrapper.wrapper(game);
        ForegroundDownloadRecordCenter.getInstance().update(wrapper);
        // The sandbox flag is read from the wrapper before the record is fetched, then applied to
        // the record when one exists.
        boolean isSandbox = wrapper.isOriginSandbox();
        DownloadRecord downloadRecord = wrapper.getDownloadRecord();
        if (downloadRecord != null) {
            SandboxFacade.setSandbox(downloadRecord, isSandbox);
        }
        // Also stores the sandbox choice in the database, whether or not a record exists.
        updateSandboxType(game);
        // May return null when the game has no download record yet.
        return wrapper.getDownloadRecord();
    }
}
