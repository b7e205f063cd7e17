/*
 * Reports each stage of a login attempt to business, member and metadata logs, timing the attempt
 * with one static start time. logLoginStart records the start time. logLoginSuccess,
 * logLoginCancel and logLoginFail add the elapsed time when a start exists and then clear it.
 * logLoginComplete and logNotifyLoginSuccess read the start time without clearing it. All callers
 * share this one value, so overlapping login attempts overwrite each other's timing. The
 * bind-phone and sign-in failure methods do not touch it and send flat string maps to the trace
 * reporter.
 */
package account.login2;

import android.app.Application;
import android.text.TextUtils;

import account.login3.LoginSession;
import account.stat.LoginReporter;
import app.bizlog.TraceReporter;
import app.prefs2.SdkEnvironment;
import app.route.RouteRequest;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.brivovia.library.network.state.NetworkStateManager;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.HashMap;

import track.metalog.MetaLogTracker;

public class LoginLogger {

    /**
     * Epoch milliseconds of the last logLoginStart call, or 0 when no attempt is being timed.
     */
    private static long loginStartTime = 0L;

    public static void logLoginSuccess(RouteRequest request, LoginSession session) {
        // Copied before the reset below so the member log can still measure from the start; for
        // example, a start at 1000 and a success at 4000 give 3000 in both logs.
        long startTime = loginStartTime;
        BizLogBuilder builder =
                BizLogBuilder.make("signinsuccess").eventOf(1006).setArgs("k1", request.getPath())
                        .setArgs("k2", session.getLoginType().typeName())
                        .setArgs("k3", String.valueOf(session.getTimestamp()))
                        .setArgs("k4", "login_sid_success");

        // Without a recorded start the duration field is left out here, while the member log below
        // always sends a duration, which equals the current time when no start was recorded.
        if (loginStartTime > 0) {
            builder.setArgs("duration", System.currentTimeMillis() - loginStartTime);
        }
        loginStartTime = 0;

        builder.commit();
        // 设置切换登录方式字段
        String loginTypeName =
                session.getLoginType() != null ? session.getLoginType().typeName() : "unknown";
        // The member login_end event and the login-type detail are sent only for automatic logins.
        if (request.autoStart) {
            MemberLogBuilder memberLogBuilder = MemberLogBuilder.make("login_end")
                    .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                    .put("a1", request.autoStart)
                    .put("a2", session.isRemember());
            LoginReporter.addLoginTypeDetail(loginTypeName, request.autoStart, memberLogBuilder, "",
                    request.ready);
            memberLogBuilder.success().uploadNow();
        }
    }

    public static void logLoginCancel(RouteRequest request, String sourcePage) {
        // Captured for the member log's duration, which is computed after the reset below.
        long startTime = loginStartTime;
        // With no recorded start the duration is left out.
        BizLogBuilder builder = BizLogBuilder.make("signincancel").eventOf(1006)
                .setArgs("k1", request.getPath()).setArgs("k2", sourcePage);
        if (loginStartTime > 0) {
            builder.setArgs("duration", System.currentTimeMillis() - loginStartTime);
        }
        builder.commit();
        loginStartTime = 0;
        // Unlike the success path, the member login_end event is sent for every cancel, with code
        // "2", while the metadata end event is limited to automatic logins.
        MemberLogBuilder.make("login_end")
                .put("a1", request.autoStart)
                .put("code", "2")
                .put("msg", "NOTIFY_LOGIN_CANCEL")
                .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                .failure().uploadNow();
        if (request.autoStart) {
            MetaLogTracker.newEventBuilder().addSpmB("account").addSpmC("auto_login").addSpmD("end")
                    .add("result", "failed").add("error_code", "-1").add("error_msg", "cancel")
                    .commitToCustom();
        }
    }

    public static void logLoginFail(String errMGS, int errorCode, String tag, String sourcePage,
                                    boolean autoLogin) {
        long startTime = loginStartTime;
        BizLogBuilder bizLog = BizLogBuilder.make("signinfail").eventOf(1006).setArgs("k1", sourcePage)
                .setArgs("k2", tag).setArgs("k3", errorCode).setArgs("k4", errMGS);
        if (loginStartTime > 0) {
            bizLog.setArgs("duration", System.currentTimeMillis() - loginStartTime);
        }
        bizLog.commit();
        loginStartTime = 0;
        // The metadata and member failure logs are sent only for automatic logins; the member log
        // puts the numeric error under msg and adds the message under code only when the message
        // is non-empty.
        if (autoLogin) {
            MetaLogTracker.newEventBuilder().addSpmB("account").addSpmC("auto_login").addSpmD("end")
                    .add("result", "N").add("error_code", errorCode).add("error_msg", errMGS)
                    .commitToCustom();
            // 登录失败
            MemberLogBuilder builder = MemberLogBuilder.make("login_end")
                    .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                    .put("a1", true);
            // 设置切换登录方式字段
            LoginReporter.addLoginTypeFieldWithPullup(tag, true, builder, "");
            builder.put("msg", errorCode);
            if (!TextUtils.isEmpty(errMGS)) {
                builder.put("code", errMGS);
            }
            builder.failure().uploadNow();
        }
    }

    public static void logLoginStart(RouteRequest request) {
        // Set first so that every later stage of this attempt measures from this moment.
        loginStartTime = System.currentTimeMillis();

        // Comes from SdkEnvironment, where AccountConfig.Builder.apply stores it, and supplies the
        // Wi-Fi and mobile-data flags below.
        Application application = SdkEnvironment.getInstance().getApplication();

        MemberLogBuilder.make("login_start")
                .put("a1", request.autoStart)
                .put("a8", request.getPath())
                .uploadNow();
        // 自动登录
        if (request.autoStart) {
            // 登录开始
            MemberLogBuilder builder = MemberLogBuilder.make("login_begin")
                    .put("a2", request.getPath());
            // 设置切换登录方式字段
            LoginReporter.addLoginTypeField("", true, builder);
            builder.uploadNow();
        }

        // Independent of the autoStart branch above, so a request with both flags set sends two
        // login_begin events, one marked automatic and one not.
        if (request.ready) {
            // 登录开始
            MemberLogBuilder builder = MemberLogBuilder.make("login_begin")
                    .put("a2", request.getPath());
            // 设置切换登录方式字段
            LoginReporter.addLoginTypeDetail("", false, builder, "", request.ready);
            builder.uploadNow();
        }

        BizLogBuilder.make("btn_accountdlg")
                .eventOf(1006)
                .setArgs("k1", request.getPath())
                .setArgs("k2", NetworkStateManager.isWifiConnected(application) ? 1 : 0)
                .setArgs("k3", NetworkStateManager.getDataEnabled(application) ? 1 : 0)
                .commit();

        if (request.autoStart) {
            MetaLogTracker.newEventBuilder().addSpmB("account").addSpmC("auto_login")
                    .addSpmD("start").commitToCustom();
        }
    }

    public static void logLoginComplete(RouteRequest request, LoginSession loginSession) {
        // Unlike logLoginSuccess, this leaves loginStartTime set, so a later success or notify log
        // can still compute its duration.
        BizLogBuilder builder = BizLogBuilder.make("signinsuccess2").eventOf(1006)
                .setArgs("k1", request.getPath())
                .setArgs("k2", loginSession.getLoginType().typeName())
                .setArgs("k3", String.valueOf(loginSession.getTimestamp()))
                .setArgs("k4", "login_success");
        if (loginStartTime > 0) {
            builder.setArgs("duration", System.currentTimeMillis() - loginStartTime);
        }
        builder.commit();
        if (request.autoStart) {
            MetaLogTracker.newEventBuilder().addSpmB("account").addSpmC("auto_login").addSpmD("end")
                    .add("result", "success").add("error_code", "").add("error_msg", "")
                    .commitToCustom();
        }
    }

    public static void logNotifyLoginSuccess(RouteRequest request, LoginSession loginSession) {
        String loginTypeName =
                loginSession.getLoginType() != null ? loginSession.getLoginType().typeName() :
                        "unknown";
        // The duration has no zero check: if the start time was already cleared, it equals the
        // current time in milliseconds.
        MemberLogBuilder.make("notify_login_success")
                .put("duration", Long.toString(System.currentTimeMillis() - loginStartTime))
                .put("a1", loginSession.getTimestamp())
                .put("a2", loginSession.getSource())
                .put("a4", loginTypeName)
                .put("a5", request.autoStart)
                .put("a8", request.getPath())
                .success().uploadNow();
    }

    public static void logBindPhoneFail(String errMGS, int errorCode, long userId) {
        // Builds a flat map for TraceReporter with userId and errorCode converted to text;
        // logSigninFail differs only in the type value.
        HashMap<String, String> args = new HashMap<>();
        args.put("column_name", "account");
        args.put("id", String.valueOf(userId));
        args.put("error_msg", errMGS);
        args.put("error_code", String.valueOf(errorCode));
        args.put("type", "account_bind_phone_fail");

        TraceReporter.traceMap(args);
    }

    public static void logSigninFail(String errMGS, int errorCode, long userId) {
        HashMap<String, String> args = new HashMap<>();
        args.put("column_name", "account");
        args.put("id", String.valueOf(userId));
        args.put("error_msg", errMGS);
        args.put("error_code", String.valueOf(errorCode));
        args.put("type", "signinfail");

        TraceReporter.traceMap(args);
    }
}
