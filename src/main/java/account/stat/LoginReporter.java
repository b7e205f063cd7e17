/*
 * Reports login attempts and their outcomes to two sinks: SPM events built with MetaLogTracker
 * under B "account", and MemberLogBuilder records named "login_begin" or "login_end".
 * reportLoginBegin and reportLoginEnd derive the SPM C segment from the LoginParam, using
 * "quick_login" for history logins and otherwise one segment per LoginType. Each MemberLog record
 * gets its a3 category, and sometimes a4, through addLoginTypeDetail, which maps a lowercase type
 * name to a fixed category and falls back to "UNKNOWN". The quick-login and third-party helpers
 * take a nullable status whose value picks a custom, exposure or click commit, and their overloads
 * fill unused arguments with null.
 */
package account.stat;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

public class LoginReporter {

    /**
     * 用户点击发起登录的时候进行上报
     *
     * @param loginParam
     * @param status     状态值
     */
    public static void reportLoginBegin(LoginParam loginParam, boolean status) {
        LoginType loginType = loginParam.loginType;

        String spmC = "";
        String spmD = null;

        boolean isQuickLogin = loginParam.isFromHistory;
        // A history login always reports "quick_login" whatever its LoginType, and gets no D
        // segment or button name.
        if (isQuickLogin) {
            spmC = "quick_login";
        } else {
            // 用户点击登录按钮
            switch (loginType) {
                case PHONE:
                    spmC = "mobile_login";
                    spmD = "submit";
                    break;
                case UC:
                    spmC = "account_login";
                    break;
                case WECHAT:
                case QQ:
                case TAOBAO:
                case SINA:
                case ALIPAY:
                    spmC = "thirdpart_login";
                    spmD = "confirm";
                    break;
                case MOBILE_AUTH:
                    spmC = "oneclick_login";
                    break;
                // Types not listed leave spmC as "" and spmD null.
                default:
            }
        }

        String btnName = null;
        // btnName is set only for the five third-party types and only outside history logins. For
        // example, a PHONE login gets C "mobile_login", D "submit" and no btn_name.
        if (!isQuickLogin) {
            switch (loginType) {
                case WECHAT:
                case QQ:
                case TAOBAO:
                case SINA:
                case ALIPAY:
                    btnName = loginType.typeName();
                    break;
            }
        }

        // typeName() is the key that addLoginTypeDetail matches; a null type gives "", which
        // matches no case and becomes "UNKNOWN".
        String a3Value = loginType != null ? loginType.typeName() : "";

        // Third-party attempts skip the "login_begin" MemberLog record and send only the SPM
        // click; every other case, quick logins included, sends both.
        if (!"thirdpart_login".equals(spmC)) {
            String a2Value = loginParam.loginFrom;
            MemberLogBuilder builder = MemberLogBuilder.make("login_begin")
                    .put("a3", a3Value)
                    .put("a2", a2Value);
            // a3 is put twice: first as the raw type name, then again by addLoginTypeField with
            // the mapped category.
            LoginReporter.addLoginTypeField(a3Value, false, builder);
            builder.uploadNow();
        }

        SpmEventBuilder spmEventBuilder = MetaLogTracker.newEventBuilder()
                .addSpmB("account")
                .addSpmC(spmC)
                .add("status", status);

        // The D segment and btn_name are added only when the switches above set them.
        if (spmD != null) {
            spmEventBuilder.addSpmD(spmD);
        }
        if (!TextUtils.isEmpty(btnName)) {
            spmEventBuilder.add("btn_name", btnName);
        }
        spmEventBuilder.commitToWidgetClick();
    }

    /**
     * 用户点击登录按钮后,登录结束后的埋点
     *
     * @param param
     * @param isSuccess
     * @param errorCode
     * @param errorMsg
     * @param loginInfo 登录信息，可为null
     */
    public static void reportLoginEnd(LoginParam param, boolean isSuccess, String errorCode, String errorMsg, LoginInfo loginInfo) {
        LoginType loginType = param.loginType;

        String spmC = "";

        String authInfoStr = "";
        String cardTypeStr = "";

        boolean isQuickLogin = param.isFromHistory;
        // Same C choice as in reportLoginBegin; the third-party branch also fills item_type and
        // card_type.
        if (isQuickLogin) {
            spmC = "quick_login";
        } else {
            switch (loginType) {
                case PHONE:
                    spmC = "mobile_login";
                    break;
                case UC:
                    spmC = "account_login";
                    break;
                case WECHAT:
                case QQ:
                case TAOBAO:
                case SINA:
                case ALIPAY:
                    authInfoStr = param.loginType.typeName();

                    spmC = "thirdpart_login";
                    // card_type records whether AccountContext has a third-party login provider:
                    // none gives "app_third_party_login", otherwise "sdk_third_party_login".
                    if (AccountContext.getInstance().getSdkThirdPartyLoginProvider() == null) {
                        cardTypeStr = "app_third_party_login";
                    } else {
                        cardTypeStr = "sdk_third_party_login";
                    }
                    break;
                case MOBILE_AUTH:
                    spmC = "oneclick_login";
                    break;
                default:
            }
        }

        // The outcome is a custom event with result "success" or "failed". Optional fields follow
        // only when non-empty, so reportLoginSuccess, which passes "", adds no error fields.
        SpmEventBuilder spmEventBuilder = MetaLogTracker.newEventBuilder()
                .addSpmB("account")
                .addSpmC(spmC)
                .add("result", isSuccess ? "success" : "failed");

        if (!TextUtils.isEmpty(errorCode)) {
            spmEventBuilder.add("error_code", errorCode);
        }
        if (!TextUtils.isEmpty(authInfoStr)) {
            spmEventBuilder.add("item_type", authInfoStr);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            spmEventBuilder.add("error_msg", errorMsg);
        }
        if (!TextUtils.isEmpty(cardTypeStr)) {
            spmEventBuilder.add("card_type", cardTypeStr);
        }
        spmEventBuilder.commitToCustom();


        // 登录结束事件
        LoginType a3LoginType = loginType;
        String a3Value = a3LoginType != null ? a3LoginType.typeName() : "";
        // Without loginInfo the account is reported as not new.
        boolean isNewAccount = loginInfo != null ? loginInfo.isNewAccount : false;

        // a1 is always false here; a2 carries isNewAccount.
        MemberLogBuilder builder = MemberLogBuilder.make("login_end")
                .put("a1", false)
                .put("a2", isNewAccount);

        if (!TextUtils.isEmpty(errorMsg)) {
            builder.put("msg", errorMsg);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            builder.put("code", errorCode);
        }
        // Passing "" as the pull-up account means a "pullup" type would get no a4, since an empty
        // a4 is skipped.
        LoginReporter.addLoginTypeFieldWithPullup(a3Value, false, builder, "");

        // The outcome is marked on the builder before uploadNow() sends it.
        if (isSuccess) {
            builder.success();
        } else {
            builder.failure();
        }

        builder.uploadNow();
    }


    public static void reportLoginSuccess(LoginParam loginParam, LoginInfo loginInfo) {
        // Passes empty code and message, so both records leave those fields out.
        reportLoginEnd(loginParam, true, "", "", loginInfo);
    }

    /**
     * Sends only the "login_end" MemberLog record, with no SPM event. code, msg and the login
     * source (as a6) are put even when empty. a3 is put as the type name and then again as the
     * mapped category.
     */
    public static void reportLoginFailure(String errorCode, String errorMsg, LoginParam loginParam) {
        String a6 = loginParam.loginFrom;
        String a3 = loginParam.loginType.typeName();
        String msg = errorMsg;
        String code = errorCode;
        MemberLogBuilder builder = MemberLogBuilder.make("login_end")
                .put("code", code)
                .put("a3", a3)
                .put("msg", msg)
                .put("a6", a6);
        LoginReporter.addLoginTypeField(a3, false, builder);
        builder.failure()
                .uploadNow();
    }


    /**
     * 一键绑定手机号弹窗点击上报
     */
    public static void reportOneclickBind(String source) {
        // source is passed through as k1; the exposure and result methods below use the same C
        // "oneclick_bind".
        MetaLogTracker.newEventBuilder()
                .addSpmB("account")
                .addSpmC("oneclick_bind")
                .add("k1", source)
                .commitToWidgetClick();
    }

    /**
     * 一键绑定手机号弹窗曝光
     */
    public static void reportOneclickBindExpose() {
        MetaLogTracker.newEventBuilder()
                .addSpmB("account")
                .addSpmC("oneclick_bind")
                .commitToWidgetExpose();
    }

    /**
     * 一键绑定手机号弹窗结果上报
     */
    public static void reportOneclickBindResult(String btnName, String errorCode, String errorMsg) {
        // Unlike the login methods, the error fields are added without an empty check, and btnName
        // becomes the result value.
        MetaLogTracker.newEventBuilder()
                .addSpmB("account")
                .addSpmC("oneclick_bind")
                .add("result", btnName)
                .add("error_code", errorCode)
                .add("error_msg", errorMsg)
                .commitToCustom();
    }

    /**
     * Entry point with no pull-up account and no account-switch login.
     */
    public static void addLoginTypeField(String loginType, boolean isOneClickLogin, MemberLogBuilder builder) {
        addLoginTypeDetail(loginType, isOneClickLogin, builder, null, false);
    }

    /**
     * Same as addLoginTypeField, except the pull-up account is passed on and becomes a4 when the
     * type is "pullup".
     */
    public static void addLoginTypeFieldWithPullup(String loginType, boolean isOneClickLogin, MemberLogBuilder builder, String oneClickLoginAccount) {
        addLoginTypeDetail(loginType, isOneClickLogin, builder, oneClickLoginAccount, false);
    }

    /**
     * Works out a3 and an optional a4 for a MemberLog record. isOneClickLogin comes first and
     * gives "FREE_LOGIN". Failing that, accountSwitchLogin gives "FREE_LOGIN_WITH_ELEVATE" without
     * reading loginType. Otherwise the type name picks the category: "phone" gives "SMS",
     * third-party keys give "THIRD_PARTY" with an a4 name, and "pullup" with an empty account
     * gives "LOGIN_WITH_VCODE" and no a4. Both helpers above pass false for accountSwitchLogin.
     */
    public static void addLoginTypeDetail(String loginType, boolean isOneClickLogin, MemberLogBuilder builder, String oneClickLoginAccount, boolean accountSwitchLogin) {
        String a3 = null;
        String a4 = null;
        if (isOneClickLogin) {
            a3 = "FREE_LOGIN";
        } else {
            if (!accountSwitchLogin) {
                switch (loginType) {
                    case "mobile_auth":
                        a3 = "AUTH_CODE";
                        break;
                    case "phone":
                        a3 = "SMS";
                        break;
                    case "uc":
                        a3 = "UID";
                        break;
                    case "alipay":
                    case "wechat":
                    case "qq":
                    case "weibo":
                        a3 = "THIRD_PARTY";
                        a4 = loginType;
                        break;
                    case "taobao_ucc_havana":
                        a3 = "THIRD_PARTY";
                        a4 = "taobao";
                        break;
                    case "st":
                        a3 = "LOGIN_WITH_SWITCH_ACCOUNT";
                        break;
                    case "pullup":
                        a3 = "LOGIN_WITH_VCODE";
                        a4 = oneClickLoginAccount;
                        break;
                }
            } else {
                a3 = "FREE_LOGIN_WITH_ELEVATE";
            }
        }

        // A name that matches no case still gets an a3, set to "UNKNOWN".
        builder.put("a3", a3 == null ? "UNKNOWN" : a3);

        // a4 is left out when null or empty, which holds for every category except the third-party
        // ones and "pullup" with a non-empty account.
        if (!TextUtils.isEmpty(a4)) {
            builder.put("a4", a4);
        }
    }

    /**
     * 快速登录信息上报
     *
     * @param status 为null时上报custom事件，true时上报曝光事件，false时上报点击事件
     */
    public static void reportQuickLogin(
            @Nullable Boolean status,
            @Nullable String cardType,
            @Nullable String gameId,
            @Nullable String btnName,
            @Nullable Boolean buttonStatus,
            @Nullable Function1<SpmEventBuilder, Unit> function1
    ) {

        // Passes no error code or message, so the member record is never marked failed on this
        // path.
        reportQuickLoginFull(
                status,
                cardType,
                gameId,
                btnName,
                buttonStatus,
                function1,
                null,
                null
        );
    }

    /**
     * 带有错误码种类的
     */
    public static void reportQuickLoginFull(
            @Nullable Boolean status,
            @Nullable String cardType,
            @Nullable String gameId,
            @Nullable String btnName,
            @Nullable Boolean buttonStatus,
            @Nullable Function1<SpmEventBuilder, Unit> function1,
            @Nullable String errorCode,
            @Nullable String errorMsg
    ) {
        // Each field is added only when its argument is non-null; btnName becomes the D segment,
        // and buttonStatus is sent as "auto" or "manual".
        SpmEventBuilder spmEventBuilder = MetaLogTracker.newEventBuilder()
                .addSpmB("account")
                .addSpmC("quick_login");

        if (cardType != null) {
            spmEventBuilder.add("card_type", cardType);
        }
        if (gameId != null) {
            spmEventBuilder.add("game_id", gameId);
        }
        if (btnName != null) {
            spmEventBuilder.addSpmD(btnName);
        }
        if (buttonStatus != null) {
            spmEventBuilder.add("status", buttonStatus ? "auto" : "manual");
        }
        if (function1 != null) {
            // function1 runs just before the commit, so it can add more fields to the same
            // builder.
            function1.invoke(spmEventBuilder);
        }

        String metaLogEventType = "";
        // status picks both the commit and the MemberLog event: null gives a custom event and
        // "login_end", true an exposure with no MemberLog record, and false a click and
        // "login_begin".
        if (status == null) {
            spmEventBuilder.commitToCustom();
            metaLogEventType = "login_end";
        } else if (status) {
            spmEventBuilder.commitToWidgetExpose();
        } else {
            spmEventBuilder.commitToWidgetClick();
            metaLogEventType = "login_begin";
        }

        // The MemberLog record is sent only for button-less events. For example, status false with
        // btnName null sends "login_begin" with a3 "LOGIN_WITH_VCODE", plus a4 set to the pull-up
        // source when that is non-empty.
        if (!TextUtils.isEmpty(metaLogEventType) && TextUtils.isEmpty(btnName)) {
            String a3 = "pullup";
            String a4 = AccountContext.getInstance().getPullupSource();
            MemberLogBuilder memberLogBuilder = MemberLogBuilder.make(metaLogEventType);
            addLoginTypeFieldWithPullup(a3, false, memberLogBuilder, a4);

            // 不需要调用success，仅在收到结果时有错误码参数属于登录失败，fail
            if (!TextUtils.isEmpty(errorCode)) {
                memberLogBuilder.put("code", errorCode);
                memberLogBuilder.failure();
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                memberLogBuilder.put("msg", errorMsg);
            }

            memberLogBuilder.uploadNow();
        }
    }

    public static void reportQuickLoginStatus(boolean status, String cardType, String gameId, String btnName) {
        // status is a primitive boolean, so calls made through here never reach the custom
        // "login_end" branch.
        reportQuickLogin(status, cardType, gameId, btnName, null, null);
    }

    public static void reportQuickLoginWithStatus(
            boolean status,
            String cardType,
            String gameId,
            @Nullable String btnName,
            @Nullable Boolean buttonStatus) {
        // Same as reportQuickLoginStatus, but also passes buttonStatus for the auto/manual field.
        reportQuickLogin(status, cardType, gameId, btnName, buttonStatus, null);
    }

    public static void reportThirdPartyLogin(Boolean status, String btnName) {
        // Passes null for the error fields and the login type, so result is always "Y" and no
        // item_type is sent.
        reportThirdPartyLoginFull(status, btnName, null, null, null, null);
    }

    public static void reportThirdPartyLoginWithStatus(Boolean status, String btnName, Boolean buttonStatus) {
        reportThirdPartyLoginFull(status, btnName, buttonStatus, null, null, null);
    }

    public static void reportThirdPartyLoginFull(
            Boolean status,
            String btnName,
            Boolean buttonStatus,
            String errorCode,
            String errorMsg,
            @Nullable String loginType
    ) {
        // btn_name is added even when null, unlike reportQuickLoginFull, which skips a null
        // btnName.
        SpmEventBuilder spmEventBuilder = MetaLogTracker.newEventBuilder()
                .addSpmB("account")
                .addSpmC("thirdpart_login")
                .add("btn_name", btnName);

        if (buttonStatus != null) {
            // buttonStatus is sent as the Boolean itself, not mapped to "auto"/"manual" as in
            // reportQuickLoginFull.
            spmEventBuilder.add("status", buttonStatus);
        }
        // 登录的errorCode的非空为登录失败
        if (!TextUtils.isEmpty(errorCode)) {
            spmEventBuilder.add("error_code", errorCode);
            // result "N" comes only from a non-empty errorCode; an errorMsg on its own still
            // reports "Y".
            spmEventBuilder.add("result", "N");
        } else {
            spmEventBuilder.add("result", "Y");
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            spmEventBuilder.add("error_msg", errorMsg);
        }

        String cardType = null;
        if (AccountContext.getInstance().getSdkThirdPartyLoginProvider() == null) {
            cardType = "app_third_party_login";
        } else {
            cardType = "sdk_third_party_login";
        }
        if (!TextUtils.isEmpty(loginType)) {
            spmEventBuilder.add("item_type", loginType);
        }
        // card_type is added only on the custom path; exposure and click events leave it out.
        if (status == null) {
            if (!TextUtils.isEmpty(cardType)) {
                spmEventBuilder.add("card_type", cardType);
            }
            spmEventBuilder.commitToCustom();
        } else if (status) {
            spmEventBuilder.commitToWidgetExpose();
        } else {
            spmEventBuilder.commitToWidgetClick();
        }
    }
}
