/*
 * Records sign-in telemetry across a login attempt. The account-dialog event comes first, then
 * cancel, failure or success events; those go through BizLogBuilder with event id 1006. When the
 * attempt is auto-started, MetaLogTracker also gets auto_login start and end events. The static
 * lastSignInStartTime is stamped by the dialog event so that later events can attach an elapsed
 * "duration". reportSignInFail and reportBindPhoneFail send plain string maps through
 * TraceReporter and never touch the timer.
 */
package account.tracking;

import android.app.Application;

import cn.brivovia.library.network.state.NetworkStateManager;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.HashMap;

import app.route.RouteRequest;

import app.bizlog.TraceReporter;

import account.login3.LoginSession;

import app.prefs2.SdkEnvironment;

import track.metalog.MetaLogTracker;

public class SignInTracker {
    /**
     * Wall-clock millisecond start of the current attempt; 0 means nothing is being timed, so
     * later events omit "duration".
     */
    private static long lastSignInStartTime;

    /**
     * 弹出账号对话框
     */
    public static void trackAccountDialog(RouteRequest request) {
        // Stamping here is what cancel, fail and success measure against; opening the dialog again
        // before any end event overwrites the earlier stamp.
        lastSignInStartTime = System.currentTimeMillis();
        Application application = SdkEnvironment.getInstance().getApplication();
        // k2 and k3 record 1 or 0 for Wi-Fi and mobile data as NetworkStateManager sees them when
        // the dialog opens.
        BizLogBuilder.make("btn_accountdlg")
                .eventOf(1006)
                .setArgs("k1", request.getPath())
                .setArgs("k2", NetworkStateManager.isWifiConnected(application) ? 1 : 0)
                .setArgs("k3", NetworkStateManager.getDataEnabled(application) ? 1 : 0)
                .commit();

        // Auto-started requests also emit an auto_login "start" event, which cancel or
        // trackSignInSuccessV2 pairs with an "end" event.
        if (request.autoStart) {  // 自动登录
            MetaLogTracker.newEventBuilder()
                    .addSpmB("account")
                    .addSpmC("auto_login")
                    .addSpmD("start")
                    .commitToCustom();
        }
    }

    /**
     * 取消登录
     */
    public static void trackSignInCancel(RouteRequest request, String cancelReason) {
        BizLogBuilder builder = BizLogBuilder.make("signincancel")
                .eventOf(1006)
                .setArgs("k1", request.getPath()) // 交互入口
                .setArgs("k2", cancelReason);
        // Skips duration when no start was stamped or an earlier end event already cleared it;
        // e.g. a start at 10000 ms and a cancel at 12500 ms give duration 2500.
        if (lastSignInStartTime > 0) {
            builder.setArgs("duration", System.currentTimeMillis() - lastSignInStartTime); // 耗时
        }
        builder.commit();

        // Clearing the stamp keeps a second end event for the same attempt from reporting a
        // duration again.
        lastSignInStartTime = 0;

        // A cancel is reported to the auto_login funnel as a failed end with error_code "-1".
        if(request.autoStart) {
            MetaLogTracker.newEventBuilder()
                    .addSpmB("account")
                    .addSpmC("auto_login")
                    .addSpmD("end")
                    .add("result", "failed")
                    .add("error_code", "-1")
                    .add("error_msg", "cancel")
                    .commitToCustom();
        }
    }

    /**
     * 登录失败
     */
    public static void reportSignInFail(String msg, int code, long opId) {
        // Every value is turned into a string before it goes into the map, and no duration is
        // attached here.
        HashMap<String, String> map = new HashMap<>();
        map.put("column_name", "account");
        map.put("id", String.valueOf(opId));
        map.put("error_msg", msg);
        map.put("error_code", String.valueOf(code));
        map.put("type", "signinfail");
        TraceReporter.traceMap(map);
    }

    /**
     * 绑定手机失败
     */
    public static void reportBindPhoneFail(String msg, int code, long opId) {
        // Same map shape as reportSignInFail; only the "type" value differs.
        HashMap<String, String> map = new HashMap<>();
        map.put("column_name", "account");
        map.put("id", String.valueOf(opId));
        map.put("error_msg", msg);
        map.put("error_code", String.valueOf(code));
        map.put("type", "account_bind_phone_fail");
        TraceReporter.traceMap(map);
    }

    /**
     * Takes the entry point as a source string and auto-login as a flag, so it needs no
     * RouteRequest.
     */
    public static void trackSignInFail(String msg, int code, String type, String source, boolean autoLogin) {
        BizLogBuilder builder = BizLogBuilder.make("signinfail")
                .eventOf(1006)
                .setArgs("k1", source) // 交互入口
                .setArgs("k2", type)
                .setArgs("k3", code)  // 错误码
                .setArgs("k4", msg);  // 错误信息
        // Same duration guard as on cancel: the duration is measured from the dialog stamp and
        // omitted when the stamp is 0.
        if (lastSignInStartTime > 0) {
            builder.setArgs("duration", System.currentTimeMillis() - lastSignInStartTime); // 耗时
        }
        builder.commit();

        lastSignInStartTime = 0;

        // Unlike a cancel, this end event reports result "N" with the real error code and message.
        if (autoLogin) {
            MetaLogTracker.newEventBuilder()
                    .addSpmB("account")
                    .addSpmC("auto_login")
                    .addSpmD("end")
                    .add("result", "N")
                    .add("error_code", code)
                    .add("error_msg", msg)
                    .commitToCustom();
        }
    }

    /**
     * Sends the login type name and the session timestamp as a string, with k4
     * "login_sid_success".
     */
    public static void trackSignInSuccess(RouteRequest request, LoginSession session) {
        BizLogBuilder builder = BizLogBuilder.make("signinsuccess")
                .eventOf(1006)
                .setArgs("k1", request.getPath()) // 交互入口
                .setArgs("k2", session.getLoginType().typeName()) // 登录类型
                .setArgs("k3", String.valueOf(session.getTimestamp())) // 时间戳
                .setArgs("k4", "login_sid_success"); // 登录成功

        if (lastSignInStartTime > 0) {
            long duration = System.currentTimeMillis() - lastSignInStartTime;
            builder.setArgs("duration", duration);
        }
        // The timer is cleared before commit, so a trackSignInSuccessV2 call made after this one
        // finds 0 and omits duration.
        lastSignInStartTime = 0;
        builder.commit();
    }

    /**
     * Variant success event "signinsuccess2" with k4 "login_success"; it leaves
     * lastSignInStartTime unchanged, so later events still measure from the same start.
     */
    public static void trackSignInSuccessV2(RouteRequest request, LoginSession session) {
        BizLogBuilder builder = BizLogBuilder.make("signinsuccess2")
                .eventOf(1006)
                .setArgs("k1", request.getPath()) // 交互入口
                .setArgs("k2", session.getLoginType().typeName()) // 登录类型
                .setArgs("k3", String.valueOf(session.getTimestamp())) // 时间戳
                .setArgs("k4", "login_success"); // 登录成功

        if (lastSignInStartTime > 0) {
            long duration = System.currentTimeMillis() - lastSignInStartTime;
            builder.setArgs("duration", duration);
        }
        builder.commit();

        // Of the two success methods, only this one closes the auto_login funnel, with empty error
        // fields.
        if(request.autoStart) {
            MetaLogTracker.newEventBuilder()
                    .addSpmB("account")
                    .addSpmC("auto_login")
                    .addSpmD("end")
                    .add("result", "success")
                    .add("error_code", "")
                    .add("error_msg", "")
                    .commitToCustom();
        }
    }
}
