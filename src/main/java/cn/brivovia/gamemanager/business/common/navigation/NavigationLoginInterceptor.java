/*
 * Decides, for each navigation action, whether a login or a changed target is needed before the
 * action goes on. intercept tries, in order: service-ticket login for actions flagged
 * "switch_login", a forced login for the account browser page, trade-page handling, then a fixed
 * mode for live-room actions and a launch mode for transparent browser pages. Branches that wait
 * on a login return true at once and call chain.proceed later from a callback, so the navigation
 * finishes asynchronously or, on some outcomes, not at all.
 */
package cn.brivovia.gamemanager.business.common.navigation;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.keys2.BundleUtils2;
import app.activity.FrameworkManager;
import log.Logger2;
import account.login2.LoginCallback2;
import androidx.annotation.NonNull;
import passport.PassportAccount;
import app.route.RouteRequest;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.account.adapter.jym.JymAccountManager;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;
import com.r2.diablo.sdk.jym.trade.api.LoginCallback;
import com.r2.diablo.sdk.jym.trade.api.SessionInfo;
import com.r2.diablo.sdk.passport.account.connect.entry.ConnectScene;

public class NavigationLoginInterceptor implements Navigation.Interceptor {
    public static final String KEY_UNIFIED_ACCOUNT_SECURITY = "unified_account_security";
    /**
     * Used both as the bundle flag that turns on ticket login and as the name of the login route
     * request.
     */
    private final String LOGIN_FROM_GAME_SWITCH_LOGIN = "switch_login";

    /**
     * Returns true when the action was taken over here. The three checks are separate ifs, all
     * matched against the incoming action's target, so a rewritten browser action does not fall
     * into the later checks unless target names coincide.
     */
    private boolean ensureJymLogin(Navigation.Action action, Chain chain, @Nullable NavigationActionCallback callback) {
        boolean handle = false;

        // A browser action flagged "use_jym_trade2" is rewritten into a trade-page action with the
        // same params, after the bootstrap is initialised.
        if (PageRouterMapping.BROWSER.targetClassName.equals(action.targetClassName) && action.params != null && "true".equals(action.params.getString("use_jym_trade2"))) {
            BootStrapWrapper.getInstance().ensureInit();
            String url = action.params.getString("url");
            // An empty "url" falls back to the "target" param as the page to open.
            if (TextUtils.isEmpty(url)) {
                url = action.params.getString("target");
            }
            Logger2.debug("ensureJymLogin use_jym_trade = true, url = " + url);
            chain.proceed(PageRouterMapping.JYM_TRADE2.toAction(action.params).addStringParam("url", url), callback);
            handle = true;
        }

        if (PageRouterMapping.JYM_TRADE2.targetClassName.equals(action.targetClassName)) {
            BootStrapWrapper.getInstance().ensureInit();
            chain.proceed(action, callback);
            handle = true;
        }

        // For the other trade page the user must be logged into both accounts; if not, a combined
        // login is started and the action only goes on once it returns.
        if (PageRouterMapping.JYM_TRADE.targetClassName.equals(action.targetClassName)) {
            if (JymAccountManager.INSTANCE.isLogin()) {
                chain.proceed(action, callback);
            } else {
                String connectSceneStr = ConnectScene.JIAOYIMAO_LOGIN_DEFAULT.name();
                if (action.params != null) {
                    // The caller may choose the connect scene; a missing or empty value keeps the
                    // default scene.
                    String connectScene = action.params.getString("connectScene", connectSceneStr);
                    if (!TextUtils.isEmpty(connectScene)) {
                        connectSceneStr = connectScene;
                    }
                }
                JymAccountManager.INSTANCE.loginBizAndJymAccount(connectSceneStr, new LoginCallback() {
                    @Override
                    public void onSuccess(@NonNull SessionInfo sessionInfo) {
                        chain.proceed(action, callback);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel the action is dropped and the callback is not told; if no
                        // activity is left and the page was opened from outside, the home page is
                        // opened on its "live" tab so the app is not left empty.
                        if (FrameworkManager.getInstance().getEnvironment().getActivityStackSize() == 0) {
                            if (action.params != null && action.params.getBoolean("outside_pull_up")) {
                                PageRouterMapping.HOME.jumpTo(new BundleBuilder().putString("tabId", "live").create());
                            }
                        }
                    }

                    @Override
                    public void onFail(int i, @Nullable String s) {
                        // A failed login still lets the trade page open.
                        chain.proceed(action, callback);
                    }
                });
            }
            handle = true;
        }

        return handle;
    }

    /**
     * Returns true whenever the target is the account browser page, even while the login is
     * pending or after it failed, so the later checks in intercept are never run for that page.
     */
    private boolean ensureAccountPageLogin(Navigation.Action action, Chain chain, @Nullable NavigationActionCallback callback) {
        boolean handle = false;
        String layer = action.targetClassName;
        if (PageRouterMapping.BROWSER_OF_ACCOUNT.targetClassName.equals(layer)) {
            handle = true;
            if (AccountHelper.getAccountManager().isLogin()) {
                chain.proceed(action, callback);
            } else {
                AccountHelper.getAccountManager().startLogin(RouteRequest.of(layer), new LoginCallback2() {
                    @Override
                    public void onLoginSucceed() {
                        chain.proceed(action, callback);
                    }

                    @Override
                    public void onLoginCancel() {
                        // On cancel or failure the action is not forwarded: the caller hears about
                        // it through the callback, if any, and the user gets a toast.
                        if (callback != null) {
                            callback.onFailure("", "msg: logon cancel");
                        }
                        ToastUtils.showAppShortMessage("请先完成登录～");
                    }

                    @Override
                    public void onLoginFailed(String requestReason, int errorCode, String message) {
                        if (callback != null) {
                            callback.onFailure("code: " + errorCode, "msg: " + message);
                        }
                        ToastUtils.showAppShortMessage("请先完成登录～");
                    }
                });
            }
        }

        return handle;
    }

    /**
     * Forces "extra_ba_mode" to 4 on live-room actions, in place, before the final proceed; an
     * action that already has 4 is left as it is.
     */
    private void ensureLiveRoom(Navigation.Action action) {
        if (PageRouterMapping.LIVE_ROOM.targetClassName.equals(action.targetClassName)
                && (action.params == null || action.params.getInt("extra_ba_mode") != 4)) {
            action.addIntParam("extra_ba_mode", 4);
        }
    }


    private void tryToLoginBySt(Navigation.Action action, String st, long stUcid, DataCallback<Navigation.Action> callback) {
        Logger2.debug("intercept#isLogin:%s", AccountHelper.getAccountManager().isLogin());
        long ucid = AccountHelper.getAccountManager().getUcid();
        // No login is needed when the user is already logged in with the same ucid the ticket was
        // issued for; any other ucid triggers a fresh login with the ticket.
        if (AccountHelper.getAccountManager().isLogin() && stUcid == ucid) {
            callback.onSuccess(action);
            return;
        }
        RouteRequest request = RouteRequest.of(LOGIN_FROM_GAME_SWITCH_LOGIN);
        // The login request carries the service ticket in its title field and is marked ready.
        request.ready = true;
        request.title = st;

        AccountHelper.getAccountManager().startLogin(request, new ServiceTicketLoginCallback(action, callback));
    }

    @Override
    public boolean intercept(Chain chain, @Nullable NavigationActionCallback callback) {
        Navigation.Action action = chain.action();
        // The switch-account page itself is excluded, so the ticket login is not run when that
        // page is the target.
        if (action.params != null && BundleUtils2.getBoolean(action.params, LOGIN_FROM_GAME_SWITCH_LOGIN)
                && !TextUtils.equals(action.targetClassName, PageRouterMapping.SWITCH_ACCOUNT.targetClassName)) {
            String st = BundleUtils2.getString(action.params, "serviceTicket");
            // "serviceTicket" takes priority; "st" is the fallback key. An empty ticket skips this
            // branch and the action goes through the normal checks below.
            if (TextUtils.isEmpty(st)) {
                st = BundleUtils2.getString(action.params, "st");
            }
            long stUcid = BundleUtils2.getLong(action.params, "st_ucid");
            int gotoUnifiedAccountSecurity = BundleUtils2.getInt(action.params, KEY_UNIFIED_ACCOUNT_SECURITY);
            if (!TextUtils.isEmpty(st)) {
                Logger2.debug("intercept#target:%s", action.targetClassName);
                tryToLoginBySt(action, st, stUcid, new DataCallback<Navigation.Action>() {
                    @Override
                    public void onSuccess(Navigation.Action action) {
                        // With the security flag set to 1 and the passport not downgraded, a
                        // successful login opens the account security page instead, and the
                        // original action and its callback are never continued.
                        if (gotoUnifiedAccountSecurity == 1 && !PassportAccount.getInstance().isDowngrade()) {
                            PassportAccount.getInstance().getSecurityComponent().startAccountSecurityPage();
                            return;
                        }
                        chain.proceed(action, callback);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failed or cancelled ticket login still forwards the original action,
                        // after the toast shown by ServiceTicketLoginCallback.
                        chain.proceed(action, callback);
                    }
                });
                // Returns true at once because the action will be forwarded, or replaced, only
                // when the login finishes.
                return true;
            }
        }

        if (ensureAccountPageLogin(action, chain, callback)) {
            return true;
        }

        if (ensureJymLogin(action, chain, callback)) {
            return true;
        }

        ensureLiveRoom(action);

        if (PageRouterMapping.BROWSER.targetClassName.equals(action.targetClassName) && action.params != null && "true".equals(action.params.getString("transparent"))) {
            // Transparent browser pages get launch mode 32 written into their params before they
            // are forwarded.
            action.params.putInt(Navigation.KEY_LAUNCH_MODE, 32);
            chain.proceed(action, callback);
            return true;
        }

        return chain.proceed(action, callback);
    }

    /**
     * Adapts the account manager's login callback to a DataCallback carrying the pending action,
     * so tryToLoginBySt reports success or failure in a single form.
     */
    public static class ServiceTicketLoginCallback implements LoginCallback2 {
        private final Navigation.Action action;
        private final DataCallback<Navigation.Action> callback;

        private ServiceTicketLoginCallback(Navigation.Action action, DataCallback<Navigation.Action> callback) {
            this.action = action;
            this.callback = callback;
        }

        @Override
        public void onLoginSucceed() {
            callback.onSuccess(action);
        }

        @Override
        public void onLoginCancel() {
            ToastUtils.showAppShortMessage("自动登录取消，请到“app—我的”尝试登录");
            // A cancel is reported with an empty error code and the fixed message "login_cancel";
            // a failure passes the numeric code as a string plus the login's message.
            callback.onFailure("", "login_cancel");
        }

        @Override
        public void onLoginFailed(String requestReason, int errorCode, String message) {
            ToastUtils.showAppShortMessage("自动登录失败，请到“app—我的”尝试登录");
            callback.onFailure(String.valueOf(errorCode), message);
        }
    }
}
