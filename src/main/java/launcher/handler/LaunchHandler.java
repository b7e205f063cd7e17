package launcher.handler;

import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.game.launcher.LaunchStatReporter;
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;
import cn.brivovia.library.util.AppLaunchHelper;
import cn.brivovia.library.util.ToastUtils;

import game.launch.LaunchChain;
import log.Logger2;
import track.metalog.SpmEventBuilder;

/**
 * One step of a game start (see OpenGameLauncher). A handler either hands the params on with
 * chain.proceed or ends the start: launched, failed, or waiting on the user. While a start is
 * under way a second one is refused.
 */
public abstract class LaunchHandler {

    private static volatile boolean sLaunching;

    protected final String tag = "OpenGame#";

    public abstract boolean handle(LaunchChain chain, OpenGameParams params);

    public abstract String getName(OpenGameParams params);

    public static void markLaunching() {
        sLaunching = true;
    }

    public static void clearLaunching() {
        sLaunching = false;
    }

    public static boolean isLaunching() {
        return sLaunching;
    }

    protected void onHandlerEnter(OpenGameParams params, String name, String extra) {
        Logger2.info(tag + name + "#enter task:" + params.taskId + " mode:" + params.openGameState.launchMode
                + (extra == null ? "" : " " + extra));
    }

    /**
     * The start waits on a page of its own (a dialog): the next start is no longer held back.
     */
    protected void hideLoading() {
        clearLaunching();
    }

    /**
     * The start is over; a non-empty message is shown to the user.
     */
    protected void finishLoading(String message) {
        clearLaunching();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showAppShortMessage(message);
        }
    }

    protected void onError(OpenGameParams params, String message, String code) {
        Logger2.warn(tag + getName(params) + "#error code:" + code + " msg:" + message);
        finishLoading(message);
        reportStat(params, "start_failed", false, code, message);
    }

    /**
     * @param showToast whether the user is told that the game could not be started
     */
    protected void onLaunchFailed(OpenGameParams params, boolean showToast, String type, String message) {
        Logger2.warn(tag + getName(params) + "#failed " + type + " " + message);
        finishLoading(showToast ? "游戏启动失败，请稍后重试" : null);
        reportStat(params, type, false, getName(params), message);
    }

    /**
     * Starts the game as it is, without handing it an account.
     */
    protected boolean launchDirectly(OpenGameParams params) {
        finishLoading(null);
        boolean launched = AppLaunchHelper.launchAppWithExtras(params.getApplicationContext(), params.pkgName, params.extra);
        if (launched) {
            reportStat(params, "normal_start", true, "normal", LaunchStatReporter.whiteListName(params.supportStartType));
        } else {
            onLaunchFailed(params, true, "start_failed", "launch intent not found");
        }
        return launched;
    }

    protected void reportStat(OpenGameParams params, String status, boolean success, String mode, String detail) {
        SpmEventBuilder builder = new SpmEventBuilder().addSpmB("startup_game").addSpmC("launch")
                .add(params.statMap)
                .isVirtualPage(true)
                .add("game_id", params.gameId)
                .add("game_name", params.gameName)
                .add("status", status)
                .add("result", success ? "success" : "fail")
                .add("k1", mode)
                .add("k2", detail)
                .add("k3", params.taskId);
        if (params.startTime > 0) {
            builder.add("duration", System.currentTimeMillis() - params.startTime);
        }
        builder.commitToCustom();
    }
}
