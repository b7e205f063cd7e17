/*
 * Drives one-tap phone-number login through PhoneNumberAuthHelper and passes outcomes to an
 * AuthListener. The constructor takes the app key from the MOBILE_AUTH login config, gives it to
 * the helper and starts an environment check. EnvCheckListener then updates envAvailable, which
 * checkMobileAuthEnable reports. setLoading prefetches the masked number and init requests the
 * login token; both answer asynchronously. Token results are posted to the UI thread, where
 * handleLoginTokenSuccess or handleLoginTokenFailure turn them into listener calls, and each step
 * also uploads MemberLogBuilder events. setAuthEventListener should come first, because the
 * prefetch callbacks call loginCallback without a null check when loading is true.
 */
package app.mobileauth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.util.AppSigningHelper;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import account.sdk.AccountFacade;
import app.executor.TaskDispatcher;
import app.log.LogFacade;
import login.stat.LoginStat;
import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;
import config.AccountConfigItem;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.r2.diablo.base.DiablobaseApp;

import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAuthController implements OneKeyLogin {

    private static final String TAG = "MobileAuthController:";

    private static final int PREFETCH_TIMEOUT = 3000;

    private static final int LOGIN_TIMEOUT = 3000;

    private final String successCode = "600000";
    private final String code600001 = "600001";
    private final String code600002 = "600002";
    private final String code600005 = "600005";
    private final String code600011 = "600011";
    private final String code600012 = "600012";
    private final String code600015 = "600015";
    private final String code600017 = "600017";
    private final String code600021 = "600021";
    private final String cancelCode = "700000";//取消登录

    private String appSecret;
    /**
     * Starts true, so checkMobileAuthEnable reports available before the first check answers. Only
     * EnvCheckListener changes it.
     */
    private boolean envAvailable = true;  //手机端环境是否可用

    private AuthListener loginCallback;
    /**
     * Set when a prefetch starts and read by both prefetch callbacks for LoginStat.reportPrecheck.
     * A second prefetch overwrites it.
     */
    private long loginStartTime;

    /**
     * Null when getInstance returns null. Each method that uses it checks for that first.
     */
    @Nullable
    private final PhoneNumberAuthHelper authHelper;

    /**
     * Gets an instance only to test it. Any Throwable raised while getting it makes the result
     * false.
     */
    public static boolean isAuthSdkAvailable() {
        boolean available = false;
        try {
            PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(DiablobaseApp.getInstance().getApplicationContext());
            available = helper != null;
        } catch (Throwable ignore) {
        }
        return available;
    }

    public MobileAuthController() {
        // Takes the appKey of the first MOBILE_AUTH config. If there is none, appSecret stays null
        // and is passed to setAuthSDKInfo as null.
        for (AccountConfigItem item : AccountContext.get().getLoginConfigs()) {
            if (item.loginType == LoginType.MOBILE_AUTH) {
                appSecret = item.appKey;
                break;
            }
        }
        authHelper = PhoneNumberAuthHelper.getInstance(DiablobaseApp.getInstance().getApplicationContext());
        if (authHelper != null) {
            //setAuthSDKInfo 传入appsecret参数
            authHelper.setAuthSDKInfo(appSecret);
            LogFacade.debug(TAG, "checkEnvAvailable start.");
            buildCheckEnvLog("", false).uploadNow();
            // The result arrives later on EnvCheckListener. Until then envAvailable keeps its
            // previous value.
            authHelper.checkEnvAvailable(2, new EnvCheckListener());
            authHelper.getReporter().setLoggerEnable(false);
        } else {
            buildCheckEnvLog("getInstance is null", false).uploadNow();
        }
    }

    @Override
    public void setAuthEventListener(AuthListener listener) {
        this.loginCallback = listener;
    }

    @Override
    public boolean checkMobileAuthEnable() {
        List<AccountConfigItem> list = AccountContext.get().getLoginConfigs();
        if (list.isEmpty()) {
            LogFacade.debug(TAG, "checkMobileAuthEnable false");
            return false;
        }
        for (AccountConfigItem item : list) {
            if (item.loginType == LoginType.MOBILE_AUTH
                    && AccountContext.get().isLoginTypeSupported(item.loginType)
                    && AccountContext.get().isLoginTypeEnabled(item.loginType)) {

                LogFacade.debug(TAG, "checkMobileAuthEnable " + envAvailable);
                if (!envAvailable && authHelper != null) {
                    LogFacade.debug(TAG, "checkMobileAuthEnable false. retry check.");
                    buildCheckEnvLog("", false).uploadNow();
                    authHelper.checkEnvAvailable(2, new EnvCheckListener());
                }
                return envAvailable;
            }
        }
        LogFacade.debug(TAG, "checkMobileAuthEnable false");
        return false;
    }

    @Override
    public void init(Context context) {

        if (this.authHelper == null) {
            return;
        }
        //启动认证页
        AuthStatReporter.reportStart();
        buildExposeLog("", false).uploadNow();
        LogFacade.debug(TAG, "getLoginToken start.");
        // The token arrives on LoginTokenListener. The reportStart above sets the start time that
        // AuthStatReporter.reportSuccess later reads in the prefetch success path.
        this.authHelper.getLoginToken(LOGIN_TIMEOUT, new LoginTokenListener());
    }

    @Override
    public void addCustomView(View view, String tag, String customViewId) {

    }

    //预取号
    @Override
    public void setLoading(boolean loading) {
        // The loading flag decides whether the result reaches loginCallback. With false the
        // prefetch is only logged and reported to LoginStat. With true, success calls onPhoneInfo
        // and failure calls onTokenReceived.
        if (this.authHelper == null) {
            return;
        }
        LogFacade.debug(TAG, " 预取号开始！");
        loginStartTime = System.currentTimeMillis();
        buildPrefetchLog("", null, false).uploadNow();
        this.authHelper.getLoginMaskPhone(PREFETCH_TIMEOUT, new OnLoginPhoneListener() {
            @Override
            public void onGetLoginPhone(LoginPhoneInfo info) {
                LogFacade.debug(TAG, info.getVendor() + " 预取号成功！");
                LoginStat.reportPrecheck(true, "", loginStartTime);
                buildPrefetchLog(info.getVendor(), null, true).success().uploadNow();
                if (!loading) {
                    return;
                }
                AuthStatReporter.reportSuccess();
                LogFacade.debug(TAG, info.getVendor() + " 一键登录界面打开成功");
                loginCallback.onPhoneInfo(info);
            }

            @Override
            public void onGetFailed(String error) {
                LogFacade.info(TAG, " 预取号失败:\n" + error);
                buildPrefetchLog("", error, true).failure().uploadNow();
                // parseToken gives null when parsing fails. In that case code, msg and vendor stay
                // empty strings below.
                TokenRet tokenRet = parseToken(error);
                LoginStat.reportPrecheck(false, tokenRet != null ? tokenRet.getCode() : "", loginStartTime);
                if (!loading) {
                    return;

                }
                String msg = "";
                String code = "";
                String vendor = "";
                if (tokenRet != null) {
                    msg = tokenRet.getMsg();
                    code = tokenRet.getCode();
                    vendor = tokenRet.getVendorName();
                }
                AuthStatReporter.reportFail(code, msg);

                LogFacade.debug(TAG, vendor + " 一键登录界面打开失败");

                loginCallback.onTokenReceived(msg, code);
            }
        });
    }

    @Override
    public void quitLoginPage() {
        if (!TaskDispatcher.isOnThread(TaskMode.UI)) {
            TaskDispatcher.post(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public boolean shouldPullTokenLogin() {
        // Gives the same answer as checkMobileAuthEnable, including its retry after a failed
        // environment check.
        return checkMobileAuthEnable();
    }

    @Override
    public void setAuthListener(LoginListener authListener) {

    }

    /**
     * Runs on the UI thread. A null parse result drops the failure with no callback. The code held
     * in cancelCode leads only to onLoginCancelled. Any other code leads to onTokenReceived and
     * then onLoginFailed through reportLoginFailure. The vendor stat is sent in both cases.
     */
    private void handleLoginTokenFailure(String json) {
        TokenRet tokenRet = parseToken(json);
        if (tokenRet == null) {
            return;
        }

        String code = tokenRet.getCode();
        String msg = tokenRet.getMsg();
        AuthStatReporter.reportVendorResult(code, msg);
        if (!cancelCode.equals(code)) {
            loginCallback.onTokenReceived(msg, code);
        }
        if (cancelCode.equals(code)) {
            loginCallback.onLoginCancelled(LoginType.MOBILE_AUTH.typeName());
        } else {
            reportLoginFailure(tokenRet);
        }
    }

    private void handleLoginTokenSuccess(String json) {
        TokenRet tokenRet = parseToken(json);
        if (tokenRet == null) {
            return;
        }

        String code = tokenRet.getCode();
        String msg = tokenRet.getMsg();
        // Only the code held in successCode produces a LoginInfo. Any other code on this path is
        // only logged.
        if (successCode.equals(code)) {
            reportLoginSuccess(tokenRet);
        } else {
            LogFacade.debug(TAG, tokenRet.getVendorName() + "成功回调:" + json);
        }
    }

    private void reportLoginFailure(TokenRet ret) {
        //关闭登录页面
        quitLoginPage();

        // Uses a fixed text when the message is missing, and adds a non-empty code after a bar.
        // For example, msg "x" and code "123" give "x|123".
        StringBuilder sb = new StringBuilder();
        if (ret == null) {
            sb.append("运营商登录失败");
        } else {
            if (ret.getMsg() != null) {
                sb.append(ret.getMsg());
            } else {
                sb.append("运营商登录失败");
            }
            if (!TextUtils.isEmpty(ret.getCode())) {
                sb.append("|");
                sb.append(ret.getCode());
            }
        }
        // Every onLoginFailed call from this class passes -9999.
        loginCallback.onLoginFailed(LoginType.MOBILE_AUTH.typeName(), sb.toString(), -9999);
    }

    private void reportLoginSuccess(TokenRet ret) {
        //关闭登录页面
        quitLoginPage();

        // The result's token and vendor travel as extras on a LoginInfo whose loginType is
        // MOBILE_AUTH.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.loginType = LoginType.MOBILE_AUTH;
        loginInfo.setExtraToken(ret.getToken());
        loginInfo.setExtraVendor(ret.getVendorName());
        loginInfo.setExtraAuthType("aliyun");

        loginCallback.onLoginSuccess(loginInfo);
    }

    /**
     * Any exception from fastjson is printed and turned into a null return, so each caller must
     * handle null.
     */
    private TokenRet parseToken(String json) {
        TokenRet tokenRet = null;
        try {
            tokenRet = JSON.parseObject(json, TokenRet.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tokenRet;
    }

    /**
     * Called from EnvCheckListener. On failure it sends the raw result as error_msg and the parsed
     * code as error_code, or an empty code when parsing fails.
     */
    private void reportOneClickResult(String msg, boolean result) {
        SpmEventBuilder builder = MetaLogTracker.newEventBuilder();
        builder.addSpmB("account")
                .addSpmC("oneclick_login")
                .addSpmD("pre");

        if (result) {
            builder.add("result", "Y");
        } else {
            builder.add("result", "N");
            builder.add("error_msg", msg);
            TokenRet tokenRet = parseToken(msg);
            builder.add("error_code", tokenRet != null ? tokenRet.getCode() : "");
        }
        builder.commitToCustom();
    }

    /**
     * The finished flag picks the start or the finished event name. a3 is added only when a
     * MOBILE_AUTH config exists, and a4 only when an AccountFacade exists. A non-empty retError is
     * also parsed for code and msg.
     */
    private MemberLogBuilder buildCheckEnvLog(String retError, boolean finished) {
        AccountConfigItem item = AccountContext.get().getLoginConfig(LoginType.MOBILE_AUTH);
        AccountFacade accountFacade = AccountContext.get().getAccountFacade();
        MemberLogBuilder builder = MemberLogBuilder.make(finished ? "check_phone_env_available" : "check_phone_env_start")
                .put("a1", retError)
                .put("a2", AppSigningHelper.getMD5(Env.getInstance().app, Env.getInstance().app.getPackageName()));
        if (item != null) {
            builder.put("a3", item.appKey);
        }
        if (accountFacade != null) {
            builder.put("a4", accountFacade.isTaobaoLogin());
        }
        appendRetError(retError, builder);
        return builder;
    }

    //获取号码授权页
    private MemberLogBuilder buildExposeLog(String retError, boolean finished) {
        AccountContext accountContext = AccountContext.get();
        AccountFacade accountFacade = accountContext.getAccountFacade();
        // msg first holds the raw retError. appendRetError replaces it with the parsed msg field
        // when retError is a JSON object.
        MemberLogBuilder builder = MemberLogBuilder.make(finished ? "expose_phone_login" : "expose_phone_login_start")
                .put("a1", retError)
                .put("msg", retError);
        appendRetError(retError, builder);
        return builder;
    }

    //预取号
    private MemberLogBuilder buildPrefetchLog(String retSuccess, String retFailure, boolean finished) {
        // a2 and msg carry the failure text, which is null on the start log and on the success
        // log.
        MemberLogBuilder builder = MemberLogBuilder.make(finished ? "accelerate_phone_login" : "accelerate_phone_login_start")
                .put("a1", retSuccess)
                .put("a2", retFailure)
                .put("msg", retFailure);

        appendRetError(retFailure, builder);
        return builder;
    }

    /**
     * Empty or null input adds nothing. Input that is not a JSON object is logged and leaves
     * builder as it was. optString gives empty strings for missing keys, so code and msg may be
     * put as empty.
     */
    public void appendRetError(String retError, MemberLogBuilder builder) {
        if (TextUtils.isEmpty(retError)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(retError);
            String code = result.optString("code");
            String message = result.optString("msg");
            builder.put("code", code)
                    .put("msg", message);
        } catch (JSONException e) {
            LogFacade.info(TAG, "putMobileRetError: " + e);
        }
    }

    /**
     * On success, only the code named below sets envAvailable to true, and any other code changes
     * nothing. On failure envAvailable becomes false, which makes the next checkMobileAuthEnable
     * call start a retry.
     */
    public class EnvCheckListener implements TokenResultListener {
        @Override
        public void onTokenSuccess(String ret) {
            TokenRet tokenRet = TokenRet.fromJson(ret);
            LogFacade.debug(TAG, tokenRet.getVendorName() + " 检测手机号可用成功");

            //600024检测成功
            if ("600024".equals(tokenRet.getCode())) {
                envAvailable = true;
                buildCheckEnvLog(ret, true).success().uploadNow();
                reportOneClickResult(ret, true);
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            LogFacade.info(TAG, "检测手机号可用失败. ret = " + ret);

            reportOneClickResult(ret, false);
            buildCheckEnvLog(ret, true).failure().uploadNow();
            envAvailable = false;
        }
    }

    /**
     * Both callbacks upload the finished expose log first. Only when a listener is set do they
     * post the raw result to the UI thread for handling.
     */
    public class LoginTokenListener implements TokenResultListener {
        @Override
        public void onTokenSuccess(final String result) {
            buildExposeLog(result, true).success().uploadNow();
            LogFacade.debug(TAG, "getLoginToken success: " + result);
            if (loginCallback == null) {
                return;
            }
            TaskDispatcher.post(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    handleLoginTokenSuccess(result);
                }
            });
        }

        @Override
        public void onTokenFailed(final String result) {
            buildExposeLog(result, true).failure().uploadNow();
            LogFacade.info(TAG, "getLoginToken failed: " + result);
            if (loginCallback == null) {
                return;
            }
            TaskDispatcher.post(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    handleLoginTokenFailure(result);
                }
            });
        }
    }
}
