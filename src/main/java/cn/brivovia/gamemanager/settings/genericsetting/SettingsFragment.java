/*
 * Builds the settings screen. initView wires each entry row to onClick, hides the account rows
 * when no one is logged in, shows the app version and attaches an upgrade red point. onClick then
 * routes each row to another page, a login flow, the account-security page or a logout. Logout
 * runs at once through logoutWithSt, unless PassportAccount reports a downgrade; in that case a
 * confirm dialog comes first, and its message holds a tappable switch-account link. Red point
 * listeners are registered in initView and unregistered and cleared in onDestroyView, so each view
 * lifetime registers them once. onNotify reacts to account status broadcasts by going home on
 * logout or by showing the account rows again on login.
 */
package cn.brivovia.gamemanager.settings.genericsetting;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountCenterConfig;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.account.adapter.model.AccountModel;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener;
import cn.brivovia.gamemanager.business.common.user.UserModel;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.gamemanager.settings.about.AboutFragment;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.uikit.generic.RedPointView;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

import java.util.ArrayList;
import java.util.List;

import account.login2.LoginCallback2;
import account.login2.LogoutCallback;

import app.route.PageInfo2;
import app.route.RouteRequest;

import config2.FlexConfig;

import log.Logger2;

import passport.PassportAccount;

import stat.ClickStatsTracker;

import tracking.SettingsStatsTracker;

import account.login.bridge.PageNavigator;

/**
 * The same notification name is matched in onNotify to pick out account status changes.
 */
@Alias("base_biz_account_status_change")
public class SettingsFragment extends BaseSubFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String SETTINGS_PAGE_NAME = "settings";
    private static boolean isUEToolShow = false;
    private TextView mTvVersionCode;
    /**
     * Holds the confirm dialog only on the downgraded logout path; the switch-account link
     * dismisses it and sets this back to null.
     */
    private CommonDialog logoutDialog = null;
    private RedPointView mUpgradeRedPointView;
    private ScrollView mScrollView;
    /**
     * Every listener added through registerRedPointListener; onDestroyView walks this list to
     * unregister them.
     */
    private List<RedPointListener> mRedPointListeners = new ArrayList<>();

    @Override
    public String getPageName() {
        return SETTINGS_PAGE_NAME;
    }

    @Override
    public int getContentLayout() {
        return R.layout.settings_main;
    }

    @Override
    public View createSwipeBackLayout() {
        return null;
    }

    @Override
    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.settingScrollViewID);
        findViewById(R.id.btnCommonSettings).setOnClickListener(this);
        findViewById(R.id.btnDownloadSettings).setOnClickListener(this);
        findViewById(R.id.btnPacketManagerSettings).setOnClickListener(this);
        findViewById(R.id.btnCleanRubbishSettings).setOnClickListener(this);
        findViewById(R.id.btnCheckNewVersion).setOnClickListener(this);
        findViewById(R.id.btnFeedback).setOnClickListener(this);
        findViewById(R.id.btnAbout).setOnClickListener(this);
        findViewById(R.id.btnAccountSettings).setOnClickListener(this);

        // The clean-rubbish row is shown only when this flex flag is true and is hidden otherwise.
        boolean isGameEntranceShown = FlexConfig.getInstance().getBoolean("flex_shield_my_game_entrance_switch");
        findViewById(R.id.btnCleanRubbishSettings).setVisibility(isGameEntranceShown ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_change_account).setOnClickListener(this);
        findViewById(R.id.btn_exit_login).setOnClickListener(this);
        // When logged in, only a "show" event is logged. Otherwise logout, switch-account and
        // account-settings are hidden, and onNotify makes them visible again after a later login.
        if (AccountHelper.getAccountManager().isLogin()) {
            SettingsStatsTracker.trackEvent("show");
        } else {
            findViewById(R.id.btn_exit_login).setVisibility(View.GONE);
            findViewById(R.id.tv_change_account).setVisibility(View.GONE);
            findViewById(R.id.btnAccountSettings).setVisibility(View.GONE);
        }

        findViewById(R.id.test_lv).setVisibility(View.GONE);

        findViewById(R.id.ui_tool_container).setVisibility(View.GONE);

        mTvVersionCode = (TextView) findViewById(R.id.tvVersionCode);
        // The version name comes from the package manager, so "1.2.3" is shown as "V1.2.3". If the
        // lookup throws, the exception is logged and the text keeps its layout value.
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            mTvVersionCode.setText("V" + packageInfo.versionName);
        } catch (Exception e) {
            Logger2.logException(e);
        }

        mUpgradeRedPointView = (RedPointView) findViewById(R.id.red_point_upgrade);
        // Going through registerRedPointListener keeps the listener tracked for onDestroyView. The
        // constructor has already set the initial count.
        registerRedPointListener(new UpgradeRedPointListener(mUpgradeRedPointView));

        SettingsStatsTracker.trackPageExposure();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            buttonView.getId();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnCommonSettings) {
            NGNavigation.jumpToClass(CommonSettingsFragment.class, null);
        } else if (id == R.id.btnDownloadSettings) {
            ClickStatsTracker.getInstance().track("btn_click","my_setting_xzaz");
            NGNavigation.jumpToClass(DownloadSettingsFragment.class, null);
        } else if (id == R.id.btnPacketManagerSettings) {
            // no action for this entry
        } else if (id == R.id.btnCleanRubbishSettings) {
            // no action for this entry
        } else if (id == R.id.btnCheckNewVersion) {
            PageRouterMapping.UPGRADE_INFO.jumpTo();
            // k2 records whether the upgrade red point was showing at the moment of the tap, as
            // "y" or "n".
            BizLogBuilder.make("upgrade")
                         .setArgs("status", "check")
                         .setArgs("k2", mUpgradeRedPointView.isShowing() ? "y" : "n")
                         .setArgs("k4", "8.1.4.0").commit();

        } else if (id == R.id.btnFeedback) {
            try {
                // Customer service needs a user id, so a logged-in user goes there with uid set to
                // the ucid as a string, and anyone else is sent to login first. Any exception is
                // logged instead of propagating out of the click.
                if (AccountHelper.getAccountManager().isLogin()) {
                    PageRouterMapping.KEFU.jumpTo(new BundleBuilder2().put("uid", String.valueOf(AccountHelper.getAccountManager().getUcid())).build());
                } else {
                    jumptoLogin();
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        } else if (id == R.id.btnAbout) {
            startFragment(AboutFragment.class);
        } else if (id == R.id.test_lv) {
            // no action for this entry
        } else if (id == R.id.btnAccountSettings) {
            try {
                // In downgrade mode the account center opens as a web page with the ST token
                // appended as "&st=…", so the configured URL must already carry a query string.
                // Otherwise the native security page is started.
                if (PassportAccount.getInstance().isDowngrade()) {
                    String url = AccountCenterConfig.getAccountCenterUrlWithParam() + "&st=" + AccountHelper.getAccountManager().getST();
                    PageNavigator.openWebActivity(true, url, false);
                } else {
                    PassportAccount.getInstance().getSecurityComponent().startAccountSecurityPage();
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }

        }  else if (id == R.id.tv_change_account) {
            // With no current activity there is nothing to show the switch page over, so the tap
            // is ignored.
            if (FrameworkManager.getInstance().getEnvironment().getCurrentActivity() == null) {
                return;
            }
            AccountHelper.showSwitchAccountPage();
        } else if (id == R.id.btn_exit_login) {
            // Without a downgrade, logout happens immediately and no confirm dialog is built.
            if (!PassportAccount.getInstance().isDowngrade()) {
                logoutWithSt();
                return;
            }
            SpannableString spanStr = new SpannableString("是否要退出登录？点此切换账号");
            // Indices 10 to 14 cover the last four characters of the 14-character message, "切换账号"
            // (switch account), so only that phrase is tappable.
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The tap can arrive after the fragment has been detached. The dialog is
                    // dismissed before the switch page opens, so it does not stay on top.
                    if (!isAdded()) {
                        return;
                    }
                    if (logoutDialog != null) {
                        logoutDialog.dismiss();
                        logoutDialog = null;
                    }
                    if (FrameworkManager.getInstance().getEnvironment().getCurrentActivity() == null) {
                        return;
                    }
                    AccountHelper.showSwitchAccountPage();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#F96432"));
                    ds.bgColor = Color.TRANSPARENT;
                    ds.setUnderlineText(false);
                }
            }, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            logoutDialog = CommonDialog.Builder.create()
                    .setMessage(spanStr)
                    .setGravity(Gravity.CENTER_HORIZONTAL)
                    .setCancelText("取消")
                    .setConfirmText("退出登录")
                    .setCancelable3(true)
                    .setUseHtml(false)
                    .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            logoutWithSt();
                        }

                        @Override
                        public void onDialogCancel() {

                        }
                    });
            // A TextView only forwards taps to a ClickableSpan with LinkMovementMethod set. The
            // transparent highlight stops the tapped link from flashing a colour.
            logoutDialog.getContentView().setMovementMethod(LinkMovementMethod.getInstance());
            logoutDialog.getContentView().setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Queries the WeChat binding and logs event 11001. k1 is "1" only when the result is a
     * non-null true; null, false or a failed request all log "0".
     */
    private void checkWeChatBounded() {
        new AccountModel().queryWeChatBindingInfo(new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isBounded) {
                BizLogBuilder.make("event_state")
                        .eventOf(11001)
                        .setArgs("column_name", "switch_wechat_notify")
                        .setArgs("k1", isBounded != null && isBounded  ?"1" : "0").commit();


            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

                BizLogBuilder.make("event_state")
                        .eventOf(11001)
                        .setArgs("column_name", "switch_wechat_notify")
                        .setArgs("k1", "0").commit();
            }
        });
    }

    /**
     * Starts login with route "sz". On success it fetches user info for the new ucid and goes back
     * if that succeeds, or shows a toast if it fails. Failed or cancelled logins do nothing.
     */
    private void jumptoLogin() {
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("sz"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                UserModel.getInstance().getUserInfo(AccountHelper.getAccountManager().getUcid(), new DataCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        ToastUtils.showAppShortMessage("切换账号失败");
                    }
                });
            }

            @Override
            public void onLoginFailed(String token, int code, String msg) {

            }

            @Override
            public void onLoginCancel() {

            }
        });
    }

    /**
     * Silent login with the same route. It navigates back on success only while the fragment still
     * has an activity.
     */
    private void switchAccount() {
        AccountHelper.getAccountManager().startLoginSilently(RouteRequest.of("sz"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                if (getActivity() != null)
                    NGNavigation.goBack();
            }

            @Override
            public void onLoginFailed(String token, int code, String msg) {

            }

            @Override
            public void onLoginCancel() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each listener is unregistered before the list is cleared, so none stays registered for
        // notifications after the view is gone. A recreated view then starts with an empty list.
        for (RedPointListener redPointListener : mRedPointListeners) {
            redPointListener.unregisterNotify();
        }
        mRedPointListeners.clear();
    }

    private void logoutWithSt() {
        // On success the three account rows are hidden and the page goes back; on failure only a
        // toast is shown.
        AccountHelper.getAccountManager().logout2(PageInfo2.of("sz").setEnabled(true), new LogoutCallback() {

            @Override
            public void logoutSuccess() {
                findViewById(R.id.btn_exit_login).setVisibility(View.GONE);
                findViewById(R.id.btnAccountSettings).setVisibility(View.GONE);
                findViewById(R.id.tv_change_account).setVisibility(View.GONE);
                NGNavigation.goBack();
            }

            @Override
            public void logoutFailed() {
                ToastUtils.showShortMessage(getContext(), "退出登录失败");
            }
        });
    }

    @Override
    public void setupHeaderBar(SubToolBar subToolBar) {
        super.setupHeaderBar(subToolBar);

        subToolBar.setTitle("设置");
        subToolBar.setWhite();
        subToolBar.setMessageGone();
    }

    private void registerRedPointListener(RedPointListener listener) {
        // contains relies on equals, so adding the same instance twice neither duplicates it nor
        // calls registerNotify a second time.
        if (!mRedPointListeners.contains(listener)) {
            mRedPointListeners.add(listener);
            listener.registerNotify();
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if ("base_biz_account_status_change".equals(notification.name)) {
            Bundle data = notification.bundle;
            // The status string is compared with the enum names. UNLOGINED jumps home only while
            // attached, LOGINED re-shows the rows hidden in initView or after logout, and any
            // other status is ignored.
            String status = data.getString("account_status");
            if (AccountCommonConst.Status.UNLOGINED.toString().equals(status)) {
                if (isAdded()) {
                    PageRouterMapping.HOME.jumpTo();
                }
            } else if (AccountCommonConst.Status.LOGINED.toString().equals(status)) {
                findViewById(R.id.btn_exit_login).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_change_account).setVisibility(View.VISIBLE);
                findViewById(R.id.btnAccountSettings).setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public String getModuleName() {
        return "base";
    }
}
