/*
 * Builds and sends analytics events for the game startup flow. Every event uses the "startup_game"
 * B segment and a per-step C segment: binder connection, account switch, identify, or "0" for the
 * game exposure. Each method adds the caller's stat map before its own keys. Methods that take
 * OpenGameParams also add its taskId, so events from one launch share the id set by
 * OpenGameLauncher. Binder and identify reports go out as custom events, the others as widget
 * click or expose events.
 */
package cn.brivovia.gamemanager.business.common.game.launcher;

import java.util.Map;

import track.metalog.SpmEventBuilder;

public class LaunchStatReporter {

    /**
     * Reports the outcome of the binder connection step, with status set to type and both error
     * fields included. Duration is added only when positive, so passing 0 or a negative value
     * leaves the key out instead of sending zero.
     */
    public static void reportBinderResult(OpenGameParams params, String type, String errorCode, String errorMsg, long duration) {
        SpmEventBuilder builder = new SpmEventBuilder().addSpmB("startup_game").addSpmC("binder_conn")
                .add(params.statMap)
                .isVirtualPage(true)
                .add("game_id", params.gameId)
                .add("game_name", params.gameName)
                .add("status", type)
                .add("", params.taskId)
                .add("", errorCode)
                .add("", errorMsg)
                .add("error_code", errorCode)
                .add("error_msg", errorMsg);
        if (duration > 0) {
            builder.add("duration", duration);
        }
        builder.commitToCustom();
    }


    /**
     * Has the same segments and duration rule as reportBinderResult, but carries no error fields.
     */
    public static void reportBinderStart(OpenGameParams params, String type, long duration) {
        SpmEventBuilder builder = new SpmEventBuilder().addSpmB("startup_game").addSpmC("binder_conn")
                .add(params.statMap)
                .isVirtualPage(true)
                .add("game_id", params.gameId)
                .add("game_name", params.gameName)
                .add("status", type)
                .add("", params.taskId);
        if (duration > 0) {
            builder.add("duration", duration);
        }
        builder.commitToCustom();
    }

    /**
     * Sends a click on the account-switch element identified by d. brand_id falls back to an empty
     * value while no SDK account has been stored on params, so this can run before
     * updateSdkAccount.
     */
    public static void reportAccountSwitchClick(OpenGameParams params, String d, String btnName, String entryType) {
        new SpmEventBuilder().addSpmB("startup_game").addSpmC("swtich_account_with_ngvcode")
                .addSpmD(d)
                .isVirtualPage(true)
                .add(params.statMap)
                .add("game_id", params.gameId)
                .add("game_name", params.gameName)
                .add("brand_id", params.sdkAccount != null ? params.sdkAccount.sdkBrand : "")
                .add("btn_name", btnName)
                .add("", entryType)
                .add("", params.taskId)
                .add("error_msg", entryType)
                .add("", whiteListName(params.supportStartType))
                .commitToWidgetClick();

    }

    /**
     * Expose counterpart of reportAccountSwitchClick with the same segments and brand_id fallback;
     * it carries appNum instead of a button name.
     */
    public static void reportAccountSwitchExpose(OpenGameParams openGameParams, String d, String entryType, String appNum) {
        new SpmEventBuilder().addSpmB("startup_game").addSpmC("swtich_account_with_ngvcode")
                .addSpmD(d)
                .add(openGameParams.statMap)
                .isVirtualPage(true)
                .add("game_id", openGameParams.gameId)
                .add("game_name", openGameParams.gameName)
                .add("", entryType)
                .add("", openGameParams.taskId)
                .add("", appNum)
                .add("", whiteListName(openGameParams.supportStartType))
                .add("brand_id", openGameParams.sdkAccount != null ? openGameParams.sdkAccount.sdkBrand : "")
                .commitToWidgetExpose();

    }

    /**
     * Takes plain values instead of OpenGameParams and sends no taskId, so this expose is not
     * linked to a launch by that key.
     */
    public static void reportGameExpose(int gameId, String gameName, int supportType, Map<String, String> statMap) {
        new SpmEventBuilder().addSpmB("startup_game").addSpmC("0")
                .add(statMap)
                .isVirtualPage(true)
                .add("game_id", gameId)
                .add("game_name", gameName)
                .add("", whiteListName(supportType))
                .commitToWidgetExpose();
    }

    /**
     * Identify result as a custom event; unlike the binder result it never carries a duration.
     */
    public static void reportIdentifyResult(OpenGameParams params, String type, String errorCode, String errorMsg) {
        new SpmEventBuilder().addSpmB("startup_game").addSpmC("identify")
                .add(params.statMap)
                .isVirtualPage(true)
                .add("game_id", params.gameId)
                .add("game_name", params.gameName)
                .add("status", type)
                .add("", params.taskId)
                .add("", errorCode)
                .add("", errorMsg)
                .add("error_code", errorCode)
                .add("error_msg", errorMsg)
                .commitToCustom();
    }

    /**
     * Maps the OpenGameParams support codes to report labels; for example TYPE_BOTH_SUPPORT (3)
     * gives "both_white_list". Any code outside the five constants falls through the switch and
     * returns the initial empty string.
     */
    public static String whiteListName(int supportStartType) {
        String result = "";
        switch (supportStartType) {
            case OpenGameParams.TYPE_SUPPORT_HOT_SWITCH:
                result = "new_white_list";
                break;
            case OpenGameParams.TYPE_SUPPORT_COLD_SWITCH:
                result = "old_white_list";
                break;
            case OpenGameParams.TYPE_BOTH_SUPPORT:
                result = "both_white_list";
                break;
            case OpenGameParams.TYPE_SUPPORT_V3_COLD_SWITCH:
                result = "v3_white_list";
                break;
            case OpenGameParams.TYPE_NOT_SUPPORT_SWITCH:
                result = "no_white_list";
                break;
        }
        return result;
    }

}
