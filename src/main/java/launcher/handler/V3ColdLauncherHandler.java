/*
 * Runs the cold-start step of the game launch chain, used only when the launch mode is 4 and the
 * stored vcode is valid. It builds a URL-encoded JSON login message from the launch parameters and
 * publishes it two ways: a file in the public Downloads folder and a row in a content provider.
 * Outside the sandbox it first sends a kill-self broadcast, then starts the game's package after a
 * remotely configured delay. Inside the sandbox it opens the game through the sandbox binder at
 * once. Failures are reported as an SPM event and end the loading state.
 */
package launcher.handler;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.axis.AxisRegistry;
import app.configs.RemoteConfig;
import log.Logger;
import app.threads2.TaskExecutors;
import cn.brivovia.api.sandbox.ISandboxApi;
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;
import cn.brivovia.library.util.AppLaunchHelper;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.StorageFileUtil;
import game.launch.LaunchChain;
import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.URLEncoder;

public class V3ColdLauncherHandler extends LaunchHandler {

    /**
     * Provider row key under which the login message is stored.
     */
    private static final String SDK_ST_MSG_KEY = "sdk_st_msg";

    public V3ColdLauncherHandler() {
    }

    /**
     * Returns URL-encoded JSON, not a full URL: biz_params is nested as an object inside the outer
     * JSON, so after encoding every brace and quote is escaped, for example '{' as %7B and '"' as
     * %22.
     */
    private String buildLoginUrl(Context context, OpenGameParams params) {
        JSONObject biz = new JSONObject();
        biz.put("task_id", params.taskId);
        // The token is the vcode that VCodeHandler stores in openGameState.
        biz.put("token", params.openGameState.vCode);
        biz.put("ucid", params.ucid);
        biz.put("accountId", params.accountId);
        biz.put("nickname", params.nickName);
        biz.put("time", System.currentTimeMillis());
        biz.put("trackId", MetaLogTracker.getInstance().getTrackId());

        JSONObject json = new JSONObject();
        json.put("biz_id", "login_by_st");
        json.put("brand_id", "NGBOX");
        json.put("from", "NG");
        json.put("game_id", params.gameId);
        json.put("biz_params", biz);

        return URLEncoder.encode(json.toJSONString());
    }

    /**
     * 发送登录信息后启动游戏
     *
     * @param params  参数
     */
    private boolean launchGame(OpenGameParams params) {
        final Context context;
        String pkgName = params.pkgName;
        // With no package name there is nothing to launch, so only the loading state is closed and
        // false is returned.
        if (TextUtils.isEmpty(pkgName)) {
            finishLoading(null);
        } else {
            try {
                Logger.info(tag + getName(params) + "#getUcidVcode#step : openGameV3 - ucid:" + params.ucid + " gameName:" + params.gameName);
                //context是applicationContext实例
                context = params.getApplicationContext();
                // The kill-self broadcast and the delayed package launch are both skipped for
                // sandbox launches.
                if (!params.isSandbox) {
                    sendKillSelfBroadcast(context, params);
                }
                final String loginUrl = buildLoginUrl(context, params);

                // The file write runs on a background executor, while the provider insert below
                // runs on the calling thread and so finishes before the launch is scheduled.
                TaskExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveMsgToFile(context, loginUrl);
                    }
                });
                insertMsgToProvider(context, loginUrl);

                if (!params.isSandbox) {
                    // Delay in milliseconds comes from remote config key game_launcher_delay, 800
                    // when unset. When it fires, loading is closed, the package is started with
                    // params.extra, and st_start is reported.
                    TaskExecutors.postToMainDelayed(RemoteConfig.getInstance().getValueOrDefault("game_launcher_delay", 800), new Runnable() {
                        @Override
                        public void run() {
                            finishLoading(null);
                            AppLaunchHelper.launchAppWithExtras(params.getApplicationContext(), params.pkgName, params.extra);
                            reportStat(params, "st_start", true, "v3", "v3_cold");
                        }
                    });
                } else {
                    Log.e("vmos#open#", "sandboxApi.openAppInSandboxDefault");
                    // gameId is narrowed to int here.
                    AxisRegistry.getBinder(ISandboxApi.class).openAppInSandboxDefault(context, (int) params.gameId, params.pkgName);
                    reportStat(params, "st_start", true, "v3", "v3_cold");
                }
                // True only means the launch was scheduled or requested; the delayed launch's own
                // outcome is not reflected.
                return true;
            } catch (Exception exception) {
                // Any exception from the steps above is reported with its message as k3. Control
                // then falls through to close loading and return false.
                new SpmEventBuilder()
                        .addSpmB("open_game")
                        .addSpmC("exp_v3")
                        .addSpmD("0")
                        .add("item_name", "open_game")
                        .add("game_id", String.valueOf(params.gameId))
                        .add("k1", pkgName)
                        .add("k2", params.taskId)
                        .add("k3", exception.getMessage())
                        .commitToWidgetClick();

            }
            finishLoading(null);
        }
        return false;
    }

    /**
     * 发送 kill_self 广播
     * @param context
     */
    private void sendKillSelfBroadcast(Context context, OpenGameParams params) {
        // Broadcast extras name this app's own package as both pkgName and from.
        Intent intent = new Intent("cn.uc.gamesdk.action.kill_self");
        intent.putExtra("gameId", params.gameId);
        intent.putExtra("pkgName", context.getPackageName());
        intent.putExtra("from", context.getPackageName());
        String str = String.valueOf(System.currentTimeMillis());
        // bizId is the current time in milliseconds as text, Base64-encoded with flags 0, which
        // appends a newline; a 13-digit value gives 20 characters plus that newline.
        intent.putExtra("bizId", new String(Base64.encode(str.getBytes(), 0)));//base64编码
        intent.putExtra("key", DensityUtil.getDeviceKey(context));
        intent.putExtra("taskId", params.taskId);
        context.sendBroadcast(intent);
    }

    /**
     * Static entry point to the private file write.
     */
    public static void runSaveMsgToFile(V3ColdLauncherHandler handler, Context context, String loginUrl) {
        handler.saveMsgToFile(context, loginUrl);
    }

    private void saveMsgToFile(Context context, String msg) {
        boolean isGetFileSuccess;
        // Without WRITE_EXTERNAL_STORAGE the write is silently skipped.
        isGetFileSuccess = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isGetFileSuccess) {
            // Target is ngsdk/ngsdk.dat under the public Downloads directory; missing parent
            // directories are created first.
            String pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                    File.separator + "ngsdk" + File.separator + "ngsdk.dat";
            File file = new File(pathName);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                //创建父目录
                dir.mkdirs();
            }
            StorageFileUtil.writeFile(file.getAbsolutePath(), msg);
        }
    }

    private void insertMsgToProvider(Context context, String msg) {
        //将信息写入 sdk 消息中心 provider
        Uri appInfoUri = Uri.parse("content://cn.brivovia.box.cards/app_sdk_msg_center");
        // Each call inserts a new row with a fixed key, the message and the current time, so
        // repeated launches add rows with the same key.
        ContentValues values = new ContentValues();
        values.put("key", SDK_ST_MSG_KEY);
        values.put("val", msg);
        values.put("timeStamp", System.currentTimeMillis());
        context.getContentResolver().insert(appInfoUri, values);
    }

    /**
     * Returns true for launch mode 4 even when the vcode is invalid, so the chain stops here in
     * both cases; any other mode is passed on.
     */
    @Override
    public boolean handle(LaunchChain chain, OpenGameParams params) {
        onHandlerEnter(params, "V3ColdLauncherHandler", null);
        OpenGameParams.OpenGameState openGameState = params.openGameState;
        // launchMode 为 4 时由本处理器启动
        if (4 == openGameState.launchMode) {
            // launchGame's boolean result is ignored; failures are handled inside it.
            if (openGameState.isVcodeValid()) {
                launchGame(params);
                return true;
            } else {
                onLaunchFailed(params, true, "start_failed_v3", "vcode无效");
                return true;
            }
        }
        Logger.info(tag + "跳过#launchMode:" + params.openGameState.launchMode);
        return chain.proceed(params);
    }

    @Override
    public String getName(OpenGameParams params) {
        return "V3ColdLauncherHandler";
    }

}
