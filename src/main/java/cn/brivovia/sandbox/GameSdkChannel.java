/*
 * Passes the logged-in account to a game's SDK. It builds a launch URI holding the token, nickname
 * and ucid as JSON, and stores it in SharedPreferences named after the game package. It then moves
 * that prefs XML into the game's sandbox data directory under shared_prefs.
 * `asyncPrepareGameStart` runs this after a short delay and then runs the caller's task. If the
 * game's data directory does not exist yet, the sync waits a further 1000 ms, so the task runs
 * before it.
 */
package cn.brivovia.sandbox;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;

import app.threads2.TaskExecutors;

import java.io.File;
import java.net.URLEncoder;
import java.util.UUID;

import log.Logger2;

/**
 * sdk账号信息下发
 */
public class GameSdkChannel {

    /**
     * Serves both as the SharedPreferences key and as the query parameter name inside the
     * generated URI.
     */
    public static final String SDK_PREF_KEY_NAME = "pullup_info";

    public static void asyncPrepareGameStart(Context context, String packageName, Runnable task) {
        TaskExecutors.scheduleDelayed(1L, new Runnable() {
            @Override
            public void run() {
                File gameDataDir = SandboxFacade.getGameDataDir(packageName);
                // A null data directory skips the sync entirely, but the task below still runs.
                if (gameDataDir != null) {
                    if (!gameDataDir.exists()) {
                        // 延迟1s
                        TaskExecutors.scheduleDelayed(1000L, new Runnable() {
                            @Override
                            public void run() {
                                syncAccountInfoToGameCache(context, packageName);
                            }
                        });
                    } else {
                        syncAccountInfoToGameCache(context, packageName);
                    }
                }

                // Runs in every case; it does not wait for a sync that was deferred by 1000 ms.
                task.run();
            }
        });
    }


    @NonNull
    private static String genSdkPullUpParamsStr(String st, String nickname, String gId, String taskId) {
        // Every value passes through `escapeJson`, so a nickname like a"b is written as a\"b. A
        // null value is concatenated as the text null inside the quotes.
        String jsonParams = "{\"biz_params\":{\"task_id\":\"" + escapeJson(taskId) + "\",\"token\":\"" + escapeJson(st) + "\", \"nickname\":\"" + escapeJson(nickname) + "\", \"ucid\":\"" + escapeJson(gId) + "\"}," +
                "\"brand_id\":\"NG\", \"biz_id\":\"login_by_st\"," +
                "\"from\":\"NG\"}";
        // The whole JSON is encoded as one query value, for example spaces become +.
        return "ng9999://gamecenter/startapp?" + SDK_PREF_KEY_NAME + "=" + URLEncoder.encode(jsonParams);
    }

    // 转义JSON字符串值中的反斜杠和引号
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first; reversing the order would turn " into \" and then into
        // \\", doubling the new backslash.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void syncAccountInfoToGameCache(Context context, String packageName) {
        // Nothing is written at all when no account is logged in.
        if (!AccountHelper.getAccountManager().isLogin()) {
            return;
        }

        String st = AccountHelper.getAccountManager().getST();
        String nickname = AccountHelper.getAccountManager().getUserName();
        long gId = AccountHelper.getAccountManager().getUcid();
        String taskId = UUID.randomUUID().toString();
        String pullUpInfo = genSdkPullUpParamsStr(st, nickname, String.valueOf(gId), taskId);

        // 账号信息先存到以包名命名的SharedPreferences文件中
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        // `commit` writes synchronously, so the XML file exists on disk before the existence check
        // and the rename below.
        sharedPreferences.edit().putString(SDK_PREF_KEY_NAME, pullUpInfo).commit();

        // 游戏SDK账号信息存游戏内的文件中
        String gameSdkPrefName = packageName + ".xml";
        File brivoViaDir = context.getFilesDir();
        // This points at the XML file Android keeps for the prefs named after packageName, next to
        // the app's files directory.
        File brivoViaPrefDir = new File(brivoViaDir.getParentFile(), "shared_prefs/" + gameSdkPrefName);
        if (!brivoViaPrefDir.exists()) {
            return;
        }

        File gameDataDir = SandboxFacade.getGameDataDir(packageName);
        if (gameDataDir == null) {
            return;
        }
        if (!gameDataDir.exists()) {
            // `mkdir` creates only the last path level, and its result is not checked.
            gameDataDir.mkdir();
        }
        File gamePrefDir = new File(gameDataDir, "shared_prefs");
        if (!gamePrefDir.exists()) {
            gamePrefDir.mkdir();
        }
        // `renameTo` moves the file, so the host's copy is gone afterwards. A failure is only
        // logged, and the next call writes the file again.
        boolean result = brivoViaPrefDir.renameTo(new File(gamePrefDir, gameSdkPrefName));
        Logger2.log("sandbox#sync ST#renameTo result:" + result + " gamePrefDir:" + gamePrefDir + " gameSdkPrefName:" + gameSdkPrefName);
    }
}
