/*
 * Handles an incoming ngboxaccount deep link that asks the account module to authorize a caller,
 * and drives it to either a verify code or a failure. handleIntent parses the URI, dispatchPullUp
 * waits out any login already in progress, doPullUp marks the controller busy and wraps the
 * caller's listener, and handlePullUpRequest parses the JSON parameters. It then either shows the
 * authorization screen or runs login first. The fields from, paramJson, pullingUp and context are
 * shared between these steps, and handleIntent must set context before any dispatch.
 */
package cn.brivovia.unifiedaccount.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.brivovia.unifiedaccount.app.bean.PullupParam;
import cn.brivovia.unifiedaccount.app.fragment.PullUpFragment;
import cn.brivovia.unifiedaccount.app.fragment.PullUpLoadingFragment;
import cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper;
import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;
import cn.brivovia.unifiedaccount.base.util.Base64DecoderException;
import cn.brivovia.unifiedaccount.base.util.Base64Utils;
import cn.brivovia.unifiedaccount.base.util.JsonUtils;
import cn.brivovia.accountsdk.library.network.stat.Page;

import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

import auth.AuthResult;

import bgservice.pool.TaskDispatcher;

import account2.ErrorCodes;

import log.Logger2;

import account.login.stats.LoginStats;
import account.login3.PullUpStateListener;

import track.metalog.MetaLogTracker;

import passport.PassportAccount;

import pullup.PullUpListener;

import app.device.MessageToaster;

import tracking.PullUpTracker;

import urlparams.UriParamParser;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * PullUpController：一个用于处理拉起相关逻辑的管理类
 *
 */
public class PullUpController {

    private static final String LOG_TAG = "BG-PULL-UP";
    private static final String FROM_KEY = "from";
    /**
     * Set by handleIntent from the activity; dispatchPullUp needs it for LocalBroadcastManager, so
     * it must be set before any dispatch.
     */
    private Context context;
    /**
     * True from doPullUp until the wrapped listener reports success or failure; read by
     * isPullingUp.
     */
    private boolean pullingUp;

    // 拉起的参数
    private String from;
    /**
     * Raw JSON parameter string of the current pull-up, copied into the bundle built by
     * startLoginFlow.
     */
    private String paramJson;

    /**
     * Key for both the URI query parameter holding the Base64-encoded JSON and the Bundle entry
     * holding the parsed PullupParam.
     */
    public static final String SUB_PARAMS_KEY = "parasms";

    /**
     * Marks the pull-up as started, then runs doPullUp at once unless a member login is in
     * progress.
     */
    private void dispatchPullUp(Activity activity, Map<String, String> params, PullUpListener callback) {
        AccountContext.getInstance().setPullUpStatus(PullUpStateListener.STATE_PULL_UP_LOGIN_START);
        if (PassportAccount.getInstance().getMemberComponent().isLogging()) {
            // sendBroadcastSync delivers to every receiver before returning, so the cancel has
            // already been handled when the delayed doPullUp is posted.
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent("cn.brivovia.accounts.canceled.by.pull.up"));
            // 通知取消正在进行的登录，延迟0.1s后再拉起
            TaskDispatcher.postDelayed(TaskMode.UI, () -> pullUpAfterCancel(activity, params, callback), 100L);
        } else {
            doPullUp(activity, params, callback);
        }
    }

    private void pullUpAfterCancel(Activity activity, Map params, PullUpListener callback) {
        doPullUp(activity, params, callback);
    }

    /**
     * Restarts login for the same pull-up. With nobody logged in it goes straight to
     * startLoginFlow; otherwise it logs out first and starts the flow from the logout callback, so
     * login never begins before logout completes.
     */
    private void logoutAndLogin(final PullUpFragment.PullUpCallback pullUpCallback, PassportMemberInterface members,
                                @NonNull Activity activity, String from, PullupParam pullupParam) {
        if (!members.isLogin()) {
            startLoginFlow(activity, from, pullupParam, pullUpCallback);
        } else {
            members.logout(false, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean) {
                    startLoginFlow(activity, from, pullupParam, pullUpCallback);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Parses the query into a map and replaces the parasms value with its Base64-decoded text,
     * which handlePullUpRequest later parses as JSON. If decoding fails, the stack trace is
     * printed and the encoded value stays in the map.
     */
    private static Map<String, String> parseUriParams(Uri uri) {
        Map<String, String> params = UriParamParser.parse(uri);
        if (params.containsKey(PullUpController.SUB_PARAMS_KEY)) {
            String parasms = params.get(PullUpController.SUB_PARAMS_KEY);

            try {
                params.put(PullUpController.SUB_PARAMS_KEY, new String(Base64Utils.decode(parasms)));
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * 拉起参数处理
     *
     * @param activity  当前activity
     * @param urlParams 拉起链接中的参数
     * @param callback  拉起回调
     */
    private void doPullUp(Activity activity, Map<String, String> urlParams, PullUpListener callback) {
        // Set before any work, so isPullingUp reports true during login and on the authorization
        // screen; both wrapper callbacks clear it.
        pullingUp = true;
        //此渠道链接包含传递过来的trackId
        if (urlParams.containsKey("trackId")) {
            String trackId = urlParams.get("trackId");
            if (!TextUtils.isEmpty(trackId)) {
                // Only a non-empty trackId is passed on to MetaLogTracker.
                MetaLogTracker.getInstance().setTrackId(trackId);
            }
        }

        // The wrapper resets pullingUp and records the final status in AccountContext before
        // forwarding, so isPullingUp already returns false inside the caller's own callback.
        handlePullUpRequest(activity, urlParams.get(FROM_KEY), urlParams.get(SUB_PARAMS_KEY), new PullUpListener() {
            @Override
            public void onPullUpFailed(AuthResult result) {
                PullUpController.this.pullingUp = false;
                AccountContext.getInstance().setPullUpStatus(PullUpStateListener.STATE_PULL_UP_LOGIN_FAIL);
                callback.onPullUpFailed(result);
            }

            @Override
            public void onPullUpLogined(String vcode, boolean isNewUser) {
                PullUpController.this.pullingUp = false;
                AccountContext.getInstance().setPullUpStatus(PullUpStateListener.STATE_PULL_UP_LOGIN_SUCCESS);
                callback.onPullUpLogined(vcode, isNewUser);
            }
        });
    }

    /**
     * Registers a login listener that removes itself after success or cancel, and remembers the
     * activity in PassportEntry. It then starts either the plain login dialog or a Taobao or
     * Alipay login, depending on the login type in pullupParam.
     */
    private void startLoginFlow(@NonNull Activity activity, String from, PullupParam pullupParam,
                                @NonNull PullUpFragment.PullUpCallback pullUpCallback) {
        String loginTypeIdentifier = pullupParam.getLoginType();

        final Bundle bundle = new Bundle();
        bundle.putString("login_from", this.from);
        bundle.putString("login_type", loginTypeIdentifier);
        bundle.putString("pull_up_param", paramJson);
        bundle.putBoolean("license_has_been_agreed", true);

        PassportMemberInterface memberComponent = PassportAccount.getInstance().getMemberComponent();
        // On success it opens the same PullUpFragment that the logged-in branch of
        // handlePullUpRequest opens; on cancel it reports an empty vcode.
        ILoginListener loginListener = new ILoginListener() {
            @Override
            public void onLoginSuccess(QueryUserInfo account) {
                // 登录成功后展示拉起授权界面
                PullUpFragment fragment = new PullUpFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(SUB_PARAMS_KEY, pullupParam);
                fragment.setBundleArguments(bundle);
                fragment.setCallback(pullUpCallback);
                FragmentHelper.startFragment(activity, fragment);
                // 拉起的登录页面成功了，需要清除上下文
                PassportEntry.clearPullUpActivity();

                // 移除ILoginListener
                memberComponent.removeLoginListener(this);
            }

            @Override
            public void onLoginFail(String errorCode, String msg, @Nullable LoginType operate) {
            }

            @Override
            public void onLoginCancel(String from) {
                PassportEntry.clearPullUpActivity();
                // notify
                AuthResult result = new AuthResult();
                result.code = 100;
                // An empty vcode takes the failure branch of the callback built in
                // handlePullUpRequest, so a cancelled login reaches the caller as onPullUpFailed
                // with code 103 and message vcode_empty.
                pullUpCallback.onResult("", false);

                // 移除ILoginListener
                memberComponent.removeLoginListener(this);
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onKickOff(String s) {
            }

            @Override
            public void onUnbind(String linkAccountType, String linkAccountName) {

            }

            @Override
            public void onDestroyAccount() {
            }

            @Override
            public void onInitCompleted() {
            }
        };
        // Added before login starts, so the success or cancel event of this login reaches the
        // listener.
        memberComponent.addLoginListener(loginListener);

        PassportEntry.setPullUpActivity(activity);


        // Only the Taobao and Alipay type names map to a platform; any other value, including
        // null, leaves config null.
        PassportOauthInterface.OauthPlatformConfig config = null;
        if (cn.brivovia.unifiedaccount.core.model.LoginType.TAOBAO.typeName().equals(loginTypeIdentifier)) {
            config = PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO;
        } else if (cn.brivovia.unifiedaccount.core.model.LoginType.ALIPAY.typeName().equals(loginTypeIdentifier)) {
            config = PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY;
        }

        if (config == null) {
            // 如果没有设置，则启动登录弹框，不关注登录类型
            // 上面的登录监听会监听成功或取消的时机，然后进行动作的分发
            memberComponent.login();
        } else {
            // 如果用户设置了登录类型，直接登录
            memberComponent.thirdPartyLogin(config, true);
        }
    }

    /**
     * 拉起请求处理流程
     * ===============
     * 1. 校验拉起参数是否合法；
     * 2. 初始化上下文；
     * 3. 判断登录态，进行我们拉起流程
     * - 已登录：展示我们的拉起界面
     * - 未登录：进行登录流程（淘宝/支付宝或登录弹框）
     *
     * @param activity 当前activity
     * @param from     标记拉起来源，区分第三方
     * @param j        携带的参数
     * @param callback 授权结果回调
     */
    private void handlePullUpRequest(@NonNull Activity activity, String from, String j, @NonNull PullUpListener callback) {
        // 1.校验拉起参数
        PullupParam params = JsonUtils.fromJson(j, PullupParam.class);
        // When parsing yields no PullupParam, the request fails with code 105 before any state is
        // stored or any screen is shown.
        if (null == params) {
            callback.onPullUpFailed(new AuthResult(105, "九游内部错误，请重试"));
            return;
        }
        PullUpTracker.prepare(params);

        // 2.初始化上下文
        final PassportMemberInterface memberComponent = PassportAccount.getInstance().getMemberComponent();

        boolean isLogin = memberComponent.isLogin();
        // Stored before either branch, because startLoginFlow reads this.from and paramJson, not
        // its arguments, for the login bundle.
        this.from = from;
        this.paramJson = j;
        AccountContext.getInstance().setFrom(this.from);
        AccountContext.getInstance().setParamJson(paramJson);

        // 定义一个拉起回调授权的
        PullUpFragment.PullUpCallback pullUpCallback = new PullUpFragment.PullUpCallback() {

            // Shared by the logged-in and login-first paths, and passed again by onError to
            // logoutAndLogin, so a retried login reports through this same callback.
            @Override
            public void onResult(String vcode, boolean isNewUser) {
                if (!TextUtils.isEmpty(vcode)) {
                    LoginStats.reportLoginClick(Page.PULLUP_LOGIN,true,false);
                    Logger2.info(LOG_TAG, "换verifycode成功");
                    callback.onPullUpLogined(vcode, isNewUser);
                } else {
                    Logger2.info(LOG_TAG, "换verifycode失败");
                    AuthResult result = new AuthResult();
                    result.code = 103;
                    result.message = "vcode_empty";
                    callback.onPullUpFailed(result);
                }

            }

            @Override
            public void onError(int code, String message) {
                // Only session error codes are acted on: the user sees a message, is logged out
                // and logged in again, and the same parsed parameters are reused.
                if (ErrorCodes.INSTANCE.isSessionErrorCode(code)) {
                    // The fixed expiry text replaces the server message when that message is empty
                    // or the code is USER_SESSION_IS_INVALID.
                    String showMsg = TextUtils.isEmpty(message) || code == ErrorCodes.USER_SESSION_IS_INVALID.getCode() ?
                            "当前登录态过期，请重新登录"
                            : message;
                    MessageToaster.show(showMsg);
                    logoutAndLogin(this, memberComponent, activity, from, params);
                    LoginStats.reportTechError(code, message);
                }

            }
        };

        // The loading screen is started on both paths, before the authorization screen or the
        // login UI.
        FragmentHelper.startFragment(activity, new PullUpLoadingFragment());

        //3、判断是否已登录
        if (isLogin) {
            // Logged-in path: the authorization screen opens at once with the parsed parameters
            // stored under SUB_PARAMS_KEY.
            LoginStats.setAccountAndReport(from, true);
            Logger2.info(LOG_TAG, "已经登录了，让用户点击授权就授权成功了: " + activity.toString());
            // 已经登录了，直接拉起我们的界面
            PullUpFragment fragment = new PullUpFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(SUB_PARAMS_KEY, params);
            fragment.setBundleArguments(bundle);
            fragment.setCallback(pullUpCallback);
            PullUpTracker.record(params, true);
            FragmentHelper.startFragment(activity, fragment);
        } else {
            Logger2.info(LOG_TAG, "用户没有登录，让用户登录了就等于授权: " + activity.toString());
            // 未登录，进行登录流程
            PullUpTracker.record(params, false);
            startLoginFlow(activity, from, params, pullUpCallback);
        }
    }

    /**
     * 处理Intent
     *
     * @param intent 待处理Intent
     * @return 是否处理了
     */
    public boolean handleIntent(Activity activity, Intent intent, PullUpListener callback) {
        if (intent == null) {
            return false;
        }

        // Saved before the scheme check, so it is updated even for intents this controller then
        // declines.
        this.context = activity;
        //处理伪协议
        if (!TextUtils.equals("ngboxaccount", intent.getScheme())) {
            return false;
        }

        Uri uri = intent.getData();
        Map<String, String> params = parseUriParams(uri);
        // Only action=login starts a pull-up; the method still returns true for other actions
        // under this scheme.
        if ("login".equals(params.get("action"))) {
            dispatchPullUp(activity, params, callback);
        }

        return true;
    }

    /**
     * @return 当前是否正在拉起中
     */
    public boolean isPullingUp() {
        return pullingUp;
    }
}
