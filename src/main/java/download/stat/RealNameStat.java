/*
 * Holds status strings for the real-name verification flow and one method that commits event_state
 * stats under event id 11001. The constants group by prefix: ACTION_DO_ for steps and dialogs, and
 * ACTION_LOGIC_ for check outcomes. ACTION_REQ_ and ACTION_STATE_ cover request results and the
 * unverified state, and ACTION_REALNAME_UNLOGIN_ covers choices in the not-logged-in path.
 * getActionSuffix follows the same split rule as the DownloadStat version.
 */
package download.stat;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import cn.brivovia.gamemanager.model.game.Game;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.Map;

import log.Logger2;

/**
 * 实名认证统计
 */
public class RealNameStat {

    public static final String ACTION_DO_CHECK_LOGIN = "do_check_login";
    public static final String ACTION_DO_CHECK_REALNAME = "do_check_realname";
    public static final String ACTION_DO_VERIFY_REALNAME = "do_verify_realname";
    public static final String ACTION_DO_SHOW_UNLOGIN_DIALOG = "do_show_unlogin_dialog";
    public static final String ACTION_DO_SHOW_UNREALNAME_DIALOG = "do_show_unrealname_dialog";
    public static final String ACTION_DO_SHOW_VERIFYING_DIALOG = "do_show_realname_verifying_dialog";
    public static final String ACTION_DO_SHOW_UNADULT_DIALOG = "do_show_unadult_dialog";
    public static final String ACTION_DO_SHOW_REAL_VERIFYING_DIALOG_IKNOWN =
            "realname_verifying_dialog_i_known";
    public static final String ACTION_DO_SHOW_UNADULT_DIALOG_IKNOWN = "unadult_dialog_i_known";

    /**
     * Outcomes of the login check.
     */
    public static final String ACTION_LOGIC_REALNAME_LOGINED = "check_login_already_logined";
    public static final String ACTION_LOGIC_CHECK_LOGIN_GAME_NONEED = "check_login_game_noneed";
    public static final String ACTION_LOGIC_CHECK_LOGIN_GAME_NEED = "check_login_game_needed";
    public static final String ACTION_LOGIC_CHECK_LOGIN_FAILED = "check_login_failed";
    public static final String ACTION_LOGIC_CHECK_LOGIN_EXCEPTION = "check_login_exception";
    public static final String ACTION_LOGIC_CHECK_LOGIN_SUC = "check_login_success";

    /**
     * Outcomes of the real-name check, including the separate bibi check and the verify result.
     */
    public static final String ACTION_LOGIC_CHECK_REAL_NAME_NONEED = "check_realname_game_noneed";
    public static final String ACTION_LOGIC_CHECK_REAL_NAME_PASSED = "check_realname_pass";
    public static final String ACTION_LOGIC_CHECK_REAL_NAME_ADULT_PASSED = "check_realname_adult_pass";
    public static final String ACTION_LOGIC_CHECK_REAL_NAME_VERIFIED = "check_realname_verified";
    public static final String ACTION_LOGIC_CHECK_REAL_NAME_ADULT_UNPASS =
            "check_realname_adult_unpass";

    public static final String ACTION_LOGIC_CHECK_REAL_NAME_BLOCK = "check_realname_block";
    public static final String ACTION_LOGIC_CHECK_REAL_NAME_EXCEPTION = "check_realname_exception";
    public static final String ACTION_LOGIC_CHECK_BIBI_REALNAME_NONEED = "check_bibi_realname_noneed";
    public static final String ACTION_LOGIC_CHECK_BIBI_REALNAME_NEED = "check_bibi_realname_need";
    public static final String ACTION_LOGIC_VERIFY_REAL_NAME_SUCCESS = "verify_realname_success";
    public static final String ACTION_LOGIC_VERIFY_REAL_NAME_BLOCK = "verify_realname_block";


    /**
     * Results of the real-name request, plus the unverified state.
     */
    public static final String ACTION_REQ_CHECK_REAL_NAME_SUCCESS = "check_realname_req_success";
    public static final String ACTION_REQ_CHECK_REAL_NAME_FAIL = "check_realname_req_fail";
    public static final String ACTION_REQ_CHECK_REAL_NAME = "check_realname_req";
    public static final String ACTION_STATE_CHECK_REAL_NAME_UNREAL = "check_realname_unreal";

    // 登录失败
    public static final String ACTION_REALNAME_UNLOGIN_LOGIN_FAIL = "realname_unlogin_login_fail";
    // 登录成功
    public static final String ACTION_REALNAME_UNLOGIN_LOGIN_SUC = "realname_unlogin_login_suc";
    // 取消登录
    public static final String ACTION_REALNAME_UNLOGIN_LOGIN_CANCEL = "realname_unlogin_login_cancel";
    // 弹窗点击取消
    public static final String ACTION_REALNAME_UNLOGIN_DIALOG_CLICK_CANCEL = "realname_unlogin_dialog_click_cancel";
    // 弹窗点击登录
    public static final String ACTION_REALNAME_UNLOGIN_DIALOG_CLICK_LOGIN = "realname_unlogin_dialog_click_login";


    /**
     * statKey1 is sent twice, as k1 and as status; status goes to k2, msg to k3, and k4 is always
     * "realname_stat". Any exception is caught and sent to Logger2.
     */
    @WorkerThread
    public static void logRealNameStat(String statKey1, Game game,
                                       String status, String msg, Map<String, String> extra) {
        try {
            // A null game sends empty strings for game_id and game_name. Otherwise game_id is sent
            // as a boxed Integer, not text, because the ternary mixes String and Integer. extra is
            // applied after the fixed arguments.
            BizLogBuilder.make("event_state")
                    .eventOf(11001)
                    .setArgs("game_id", game == null ? "" : Integer.valueOf(game.getGameId()))
                    .setArgs("game_name", game == null ? "" : game.getGameName())
                    .setArgs("k1", statKey1)
                    .setArgs("k2", status)
                    .setArgs("k3", msg)
                    .setArgs("k4", "realname_stat")
                    .setArgs("status", statKey1)
                    .setArgs(extra)
                    .commit();
        } catch (Exception ignore) {
            Logger2.error(ignore);
        }
    }

    /**
     * 返回以“.”分隔的第二段，没有时返回空串
     */
    public static String getActionSuffix(String action) {
        // "x.y.z" gives "y", while "xyz", null or "" give an empty string.
        if (!TextUtils.isEmpty(action)) {
            String[] strings = action.split("\\.");
            if (strings.length > 1) {
                return strings[1];
            }
        }
        return "";
    }

}
