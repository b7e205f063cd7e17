/*
 * Handles an incoming intent whose scheme is "ngboxaccount" and whose action is "login" by running
 * a pull-up login. handleIntent parses the query, checkAndPullUp cancels any login already
 * running, startPullUp wraps the caller's listener, and doPullUp validates the decoded JSON before
 * either showing the authorization fragment at once (already logged in) or running the login flow
 * first. Every result passes through one PullUpFragment.PullUpCallback and then the wrapper, which
 * clears inProgress and publishes the pull-up state on AccountContext. handleIntent must set
 * context before checkAndPullUp uses it, and doPullUp must store loginFrom and pullUpParam before
 * startLoginFlow reads them.
 */
package account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.bean.PullupParam;
import cn.brivovia.accountsdk.app.bean.PullupResult;
import cn.brivovia.accountsdk.app.fragment.PullUpFragment;
import cn.brivovia.accountsdk.app.fragment.PullUpLoadingFragment;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentHelper;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.base.util.Base64DecoderException;
import cn.brivovia.accountsdk.base.util.Base64Encoder;
import cn.brivovia.accountsdk.base.util.BeanJsonConverter;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.network.AccountResponseCode;
import cn.brivovia.accountsdk.library.network.stat.Page;

import app.executor.TaskDispatcher;
import app.device.MessageToaster;
import app.login4.LoginCallback2;
import app.logging2.Logger;
import account.login3.PullUpChecker;
import account.login3.PullUpStateListener;
import account.login3.PullUpResultListener;
import account.stat.PullupReporter;
import login.stat.LoginStat;
import track.metalog.MetaLogTracker;
import app.util.UrlParamAppender;

import java.util.Map;

public class PullUpHandler {
    /**
     * Query key for the Base64-encoded JSON sub-parameters; after parseParams the map holds the
     * decoded text, and the same key is reused as the bundle key for the parsed PullupParam.
     */
    public static final String SUB_PARAMS_KEY = "parasms";
    private static final String LOG_TAG = "BG-PULL-UP";
    private static final String KEY_FROM = "from";

    /**
     * Set from the activity in handleIntent; checkAndPullUp needs it for LocalBroadcastManager.
     */
    private Context context;
    /**
     * True from startPullUp until one of the wrapper callbacks runs; read through isInProgress.
     */
    private boolean inProgress;
    /**
     * Written by doPullUp and read by startLoginFlow to fill the login extras, so they always
     * reflect the latest request.
     */
    private String loginFrom;
    private String pullUpParam;


    /**
     * Publishes the start state first. If another login is running, it sends a synchronous cancel
     * broadcast so receivers react before it returns, then waits 100 ms on the UI thread before
     * starting. Otherwise it starts at once.
     */
    private void checkAndPullUp(final Activity activity, final Map<String, String> params, final PullUpResultListener listener) {

        AccountContext.getInstance().setPullUpState(PullUpStateListener.STATE_PULL_UP_LOGIN_START);

        if (AccountContext.getInstance().isLoginInProgress()) {
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent("cn.brivovia.accounts.canceled.by.pull.up"));

            TaskDispatcher.postDelayed(TaskMode.UI, new Runnable() {
                @Override
                public void run() {

                    startPullUp(activity, params, listener);
                }
            }, 100);
        } else {
            startPullUp(activity, params, listener);
        }
    }

    /**
     * Decodes the sub-parameter value in place with the platform default charset; if Base64
     * decoding fails, the raw encoded value stays in the map.
     */
    private static Map<String, String> parseParams(Uri uri) {
        Map<String, String> map = UrlParamAppender.getQueryParams(uri);

        if (map.containsKey(SUB_PARAMS_KEY)) {
            String value = map.get(SUB_PARAMS_KEY);
            try {
                map.put(SUB_PARAMS_KEY, new String(Base64Encoder.decode(value)));
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    private void startPullUp(final Activity activity, Map<String, String> params, final PullUpResultListener listener) {
        inProgress = true;

        // The track id is applied only when present and non-empty, so an empty value keeps the
        // tracker's current id.
        if (params.containsKey("trackId")) {
            String trackId = params.get("trackId");
            if (!TextUtils.isEmpty(trackId)) {
                MetaLogTracker.getInstance().setTrackId(trackId);
            }
        }

        // Every outcome clears inProgress and sets the FAIL or SUCCESS pull-up state before the
        // caller's listener is told.
        doPullUp(activity, params.get(KEY_FROM), params.get(SUB_PARAMS_KEY), new PullUpResultListener() {
            @Override
            public void onPullUpFail(PullupResult result) {
                inProgress = false;

                AccountContext.getInstance().setPullUpState(PullUpStateListener.STATE_PULL_UP_LOGIN_FAIL);

                listener.onPullUpFail(result);
            }

            @Override
            public void onPullUpLogined(String ucid, boolean isSuc) {
                inProgress = false;

                AccountContext.getInstance().setPullUpState(PullUpStateListener.STATE_PULL_UP_LOGIN_SUCCESS);

                listener.onPullUpLogined(ucid, isSuc);
            }
        });
    }


    /**
     * Fills the extras from the loginFrom and pullUpParam fields rather than the from argument,
     * and marks the license as agreed. On success it shows the authorization fragment with the
     * same callback. Cancel and failure both call callback.onSuccess with an empty ucid, which the
     * doPullUp callback turns into a failure with code 103.
     */
    private void startLoginFlow(Activity activity, String from, PullupParam param, @NonNull final PullUpFragment.PullUpCallback callback) {

        final String loginType = param.getLoginType();

        Bundle loginExtras = new Bundle();
        loginExtras.putString("login_from", loginFrom);
        loginExtras.putString("login_type", loginType);
        loginExtras.putString("pull_up_param", pullUpParam);
        loginExtras.putBoolean("license_has_been_agreed", true);
        AccountFacade accountFacade = AccountContext.getInstance().getAccountFacade();

        final AccountFacade finalAccountFacade = accountFacade;
        finalAccountFacade.loginFromPullUp(loginExtras, new LoginCallback2() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {

                PullUpFragment fragment = new PullUpFragment();
                Bundle args = new Bundle();
                args.putParcelable(SUB_PARAMS_KEY, param);
                fragment.setBundleArguments(args);
                fragment.setCallback(callback);

                FragmentHelper.startFragment(activity, fragment);
            }

            @Override
            public void onLoginCancelled(String trackId) {
                PullupResult result = new PullupResult();
                result.code = 100;
                callback.onSuccess("", false);
            }

            @Override
            public void onLoginFailed(String trackId, String msg, int errorCode) {
                PullupResult result = new PullupResult();
                result.code = 101;
                result.msg = errorCode + ':' + msg;
                callback.onSuccess("", false);
            }
        });
    }

    /**
     * Guard order: code 104 when the account facade is not ready, 105 when the JSON does not
     * parse, and 105 when a configured checker refuses; a null checker allows the pull-up.
     */
    private void doPullUp(@NonNull final Activity activity, String from, final String subParams, @NonNull final PullUpResultListener listener) {

        AccountFacade accountFacade = AccountContext.getInstance().getAccountFacade();
        if (accountFacade == null) {
            listener.onPullUpFail(new PullupResult(104, "九游初始化未完成，请重试"));
            return;
        }

        final PullupParam param = BeanJsonConverter.fromJson(subParams, PullupParam.class);
        if (param == null) {
            listener.onPullUpFail(new PullupResult(105, "九游内部错误，请重试"));
            return;
        }
        PullUpChecker pullUpChecker = AccountContext.getInstance().getPullUpChecker();
        if (pullUpChecker != null && !pullUpChecker.canPullUp(param)) {
            listener.onPullUpFail(new PullupResult(105, "当前不允许拉起登录"));
            return;
        }

        PullupReporter.reportPullupRequest(param);

        // Login state is read once, before the loading fragment is shown, and decides the branch
        // below.
        final boolean isLogined = accountFacade.isLoggedIn();

        // Stored in the fields and in AccountContext before either branch, because startLoginFlow
        // reads the fields.
        loginFrom = from;
        pullUpParam = subParams;
        AccountContext.getInstance().setLoginFrom(loginFrom);
        AccountContext.getInstance().setPullUpParam(pullUpParam);
        // Shared by both branches and by the fragment that startLoginFlow opens. A non-empty ucid
        // means success; an empty one becomes failure 103 "vcode_empty".
        final PullUpFragment.PullUpCallback cb = new PullUpFragment.PullUpCallback() {

            @Override
            public void onSuccess(String ucid, boolean isRegister) {
                if (!TextUtils.isEmpty(ucid)) {
                    LoginStat.reportLoginButtonClick(Page.PULLUP_LOGIN, true, false);

                    Logger.logInfo(LOG_TAG, "换verifycode成功");
                    listener.onPullUpLogined(ucid, isRegister);
                } else {
                    Logger.logInfo(LOG_TAG, "换verifycode失败");
                    PullupResult result = new PullupResult();
                    result.code = 103;
                    result.msg = "vcode_empty";
                    listener.onPullUpFail(result);
                }
            }

            // Acts only on session-invalid codes: shows a message, logs out, records the stat, and
            // restarts the login flow with this same callback, so the user returns to the
            // authorization fragment after logging in again.
            @Override
            public void onError(int code, String msg) {
                if (AccountResponseCode.INSTANCE.isStInvalid(code)) {
                    MessageToaster.show(checkMessage(code, msg));

                    AccountFacade accountFacade = AccountContext.getInstance().getAccountFacade();
                    if (accountFacade != null) {
                        accountFacade.logout(null);
                    }
                    LoginStat.statSessionInvalid(code, msg);
                    startLoginFlow(activity, from, param, this);
                }
            }

            // Shows the server message unless it is empty or the code is USER_SESSION_IS_INVALID;
            // then a fixed re-login message is used instead. For example, a different invalid code
            // with message "abc" shows "abc".
            private String checkMessage(int errCode, String msg) {
                String displayMsg;
                if (!TextUtils.isEmpty(msg) && errCode != AccountResponseCode.USER_SESSION_IS_INVALID.getCode()) {
                    displayMsg = msg;
                } else {
                    displayMsg = "当前登录态过期，请重新登录";
                }
                return displayMsg;
            }
        };

        // The loading fragment goes up first; the authorization fragment, or the login flow's
        // fragment, is started over it.
        FragmentHelper.startFragment(activity, new PullUpLoadingFragment());

        // Already logged in: the user only has to confirm in the authorization fragment, and the
        // report records true.
        if (isLogined) {
            LoginStat.statAlreadyLogined(from, isLogined);

            Logger.logInfo(LOG_TAG, "已经登录了，让用户点击授权就授权成功了: " + activity.toString());

            PullUpFragment fragment = new PullUpFragment();
            Bundle args = new Bundle();
            args.putParcelable(SUB_PARAMS_KEY, param);
            fragment.setBundleArguments(args);
            fragment.setCallback(cb);
            PullupReporter.reportPullupResult(param, true);

            FragmentHelper.startFragment(activity, fragment);

        } else {
            Logger.logInfo(LOG_TAG, "用户没有登录，让用户登录了就等于授权: " + activity.toString());
            PullupReporter.reportPullupResult(param, false);

            startLoginFlow(activity, from, param, cb);
        }
    }


    /**
     * Returns false for a null intent or another scheme. Any "ngboxaccount" intent returns true
     * and counts as consumed, but only action "login" starts a pull-up.
     */
    public boolean handleIntent(final Activity activity, Intent intent, final PullUpResultListener listener) {

        if (null == intent) {
            return false;
        }
        context = activity;

        if ("ngboxaccount".equals(intent.getScheme())) {

            Map<String, String> params = parseParams(intent.getData());

            if ("login".equals(params.get("action"))) {
                checkAndPullUp(activity, params, listener);
            }
            return true;
        }

        return false;
    }

    public boolean isInProgress() {
        return inProgress;
    }

}
