/*
 * Opens account SDK pages by page id. Ids registered in pageClasses (login main and switch
 * account) are hosted as fragments, either in AccountMainActivity or in a caller's
 * FragmentActivity. Their arguments come from buildPageArguments, and the fragment's result Bundle
 * is translated into PageEventListener events. In openPage, the bind-phone, real-name and
 * account-center ids go to their own controllers, and any other id is reported as failure -201.
 * Web pages start WebActivity from the application context with FLAG_ACTIVITY_NEW_TASK, and launch
 * exceptions are swallowed.
 */
package account.login.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.brivovia.accountsdk.app.AccountMainActivity;
import cn.brivovia.accountsdk.app.fragment.MainLoginFragment;
import cn.brivovia.accountsdk.app.fragment.switchaccount.SwitchAccountListFragment;
import cn.brivovia.accountsdk.app.fragment.view.BindPhoneViewController;
import cn.brivovia.accountsdk.app.fragment.view.VerifyRealNameViewController;
import cn.brivovia.accountsdk.app.uikit.fragment.BaseFragment;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentHelper;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult;
import cn.brivovia.accountsdk.webview.ui.WebActivity;

import java.util.HashMap;
import java.util.Map;

import account.login.view.WebPageLauncher;
import account.login3.LoginPageBuilder;
import account.login3.PageEventListener;
import app.sdk.AppContext;
import app.sdk.SdkConfig;
import app.util.BundleBuilder2;
import passport.PassportAccount;

public class PageNavigator {

    /**
     * Ids compared against LoginPageBuilder.getPageId(); only the first two are registered in
     * pageClasses.
     */
    public static class PageKeys {
        /**
         * 登录主页
         */
        public static final String PAGE_LOGIN = "p_login_main";
        /**
         * 切换账号
         */
        public static final String PAGE_SWITCH_ACCOUNT = "p_switch_account";
        /**
         * 拉起登录界面
         */
        public static final String PAGE_PULL_UP_LOGIN = "p_pullup_login";
        /**
         * 账号中心
         */
        public static final String PAGE_ACCOUNT_CENTER = "p_account_center";
        /**
         * 绑定手机
         */
        public static final String PAGE_BIND_PHONE = "p_bd_phone";
        /**
         * 实名认证
         */
        public static final String PAGE_VERIFY_REAL_NAME="p_verify_realname";
    }

    /**
     * Registry from page id to fragment class, filled once in the static block and read by
     * openPage, openPageInActivity and every start* method; an unregistered id looks up as null.
     */
    private static Map<String, Class<? extends BaseFragment>> pageClasses = new HashMap<>(4);

    static {
        // 登录主页面
        pageClasses.put(PageKeys.PAGE_LOGIN, MainLoginFragment.class);
        // 切换账号
        pageClasses.put(PageKeys.PAGE_SWITCH_ACCOUNT, SwitchAccountListFragment.class);
    }

    /**
     * Returns null for every id except login main and switch account.
     */
    public static Class<? extends BaseFragment> getPageClass(String pageKey) {
        return pageClasses.get(pageKey);
    }

    /**
     * 打开页面
     */
    public static void openPage(@NonNull Context context, @NonNull LoginPageBuilder loginPageBuilder, PageEventListener pageEventListener) {
        // needCallback is true only when a listener is given, and reaches the page as
        // "pg_need_callback".
        Bundle args = buildPageArguments(loginPageBuilder, pageEventListener != null);
        Class fragClass = pageClasses.get(loginPageBuilder.getPageId());
        if (fragClass != null) {
            // Page result codes: 1 reports opened, 0 reports failed (as -9999 with an empty
            // message) and -1 reports closed. Other codes, a null Bundle or a null listener send
            // no event.
            AccountMainActivity.startActivity(context, fragClass, args, new FragmentResult.ResultCallback() {
                @Override
                public void onResult(Bundle resultData) {
                    if (pageEventListener != null && resultData != null) {
                        // A Bundle missing "result" counts as -1 and so reports onPageClosed.
                        int result = resultData.getInt("result", -1);
                        switch (result) {
                            case 1:
                                pageEventListener.onPageOpened(loginPageBuilder);
                                break;
                            case 0:
                                pageEventListener.onPageFailed(loginPageBuilder, -9999, "");
                                break;
                            case -1:
                                pageEventListener.onPageClosed(loginPageBuilder);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        } else if (PageKeys.PAGE_BIND_PHONE.equals(loginPageBuilder.getPageId())) {
            // Bind phone and real name both use the current ucid (converted to a string) and the
            // sid from PassportAccount; the controller receives the listener for its own
            // reporting.
            String ucid = String.valueOf(PassportAccount.getInstance().getMemberComponent().getCurrentUcid());
            String sid = PassportAccount.getInstance().getMemberComponent().getSid();
            BindPhoneViewController task = new BindPhoneViewController(loginPageBuilder, pageEventListener);
            task.startBindPhone(SdkConfig.getAppId(), ucid, sid);
        } else if (PageKeys.PAGE_VERIFY_REAL_NAME.equals(loginPageBuilder.getPageId())) {
            String ucid = String.valueOf(PassportAccount.getInstance().getMemberComponent().getCurrentUcid());
            String sid = PassportAccount.getInstance().getMemberComponent().getSid();
            VerifyRealNameViewController task = new VerifyRealNameViewController(loginPageBuilder, pageEventListener);
            task.startVerifyRealName(SdkConfig.getAppId(), ucid, sid);
        } else if (PageKeys.PAGE_ACCOUNT_CENTER.equals(loginPageBuilder.getPageId())) {
            WebPageLauncher launcher = new WebPageLauncher(loginPageBuilder, pageEventListener);
            launcher.launch();
        } else {
            // Unknown id: failure -201 with a listener, otherwise nothing happens.
            if (pageEventListener != null) {
                pageEventListener.onPageFailed(loginPageBuilder, -201, "请求界面不存在");
            }
        }
    }

    /**
     * 在Activity中打开页面
     */
    public static void openPageInActivity(@NonNull FragmentActivity fragmentActivity, @NonNull LoginPageBuilder loginPageBuilder,
                                          PageEventListener pageEventListener) {
        // Unlike openPage, only registered fragment ids are handled here; bind-phone, real-name
        // and account-center ids fall through to the -201 branch.
        Bundle args = buildPageArguments(loginPageBuilder, null != pageEventListener);
        Class fragClass = pageClasses.get(loginPageBuilder.getPageId());
        if (fragClass != null) {
            // The fragment is hosted in the given activity; a false return means it was not
            // started and is reported as -201, like an unknown id.
            boolean success = FragmentHelper.startFragment(fragmentActivity, fragClass, args,
                    new FragmentResult.ResultCallback() {
                        @Override
                        public void onResult(@Nullable Bundle resultData) {
                            if (pageEventListener != null && resultData != null) {
                                int result = resultData.getInt("result", -1);
                                switch (result) {
                                    case 1:
                                        pageEventListener.onPageOpened(loginPageBuilder);
                                        break;
                                    case 0:
                                        pageEventListener.onPageFailed(loginPageBuilder, -9999, "");
                                        break;
                                    case -1:
                                        pageEventListener.onPageClosed(loginPageBuilder);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
            if (!success && pageEventListener != null) {
                pageEventListener.onPageFailed(loginPageBuilder, -201, "请求界面不存在");
            }
        } else {
            if (pageEventListener != null) {
                pageEventListener.onPageFailed(loginPageBuilder, -201, "请求界面不存在");
            }
        }
    }

    // ----------------------------
    // web页面
    // ----------------------------

    public static void openWebPage(boolean cancelable, String url) {
        // Always requests a transparent background.
        openWebActivity(cancelable, url, true);
    }

    public static void openWebActivity(boolean cancelable, String url, boolean bgTransparent) {
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required;
        // Android rejects startActivity from a non-Activity context without it.
        Intent intent = new Intent(AppContext.getContext(), WebActivity.class);
        intent.putExtra("_url", url);
        intent.putExtra("close_by_back_key", true); // 允许通过后退键关闭窗口
        intent.putExtra("show_top_bar", false);  // 不显示顶部 TitleBar
        intent.putExtra("cancelable", cancelable);
        intent.putExtra("bg_transparent", bgTransparent); // 背景透明
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any launch exception is printed and swallowed, and the caller gets no signal.
        try {
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both login variants hand resultCallback directly to AccountMainActivity, so the caller gets
     * the raw result Bundle, which LoginResults.createLoginCallback can decode.
     */
    public static void startLoginPage(@NonNull Activity context, @Nullable Bundle args, FragmentResult.ResultCallback resultCallback) {
        Class loginClass = pageClasses.get(PageKeys.PAGE_LOGIN);
        AccountMainActivity.startActivity(context, loginClass, args, resultCallback);
    }

    public static void startLoginPageFromContext(@NonNull Context context, @Nullable Bundle args, FragmentResult.ResultCallback resultCallback) {
        Class loginClass = pageClasses.get(PageKeys.PAGE_LOGIN);
        AccountMainActivity.startActivity(context, loginClass, args, resultCallback);
    }

    /**
     * Same as the login starters, but for the switch-account fragment.
     */
    public static void startSwitchAccountPage(@NonNull Activity context, @Nullable Bundle args, FragmentResult.ResultCallback resultCallback) {
        Class switchAccClass = pageClasses.get(PageKeys.PAGE_SWITCH_ACCOUNT);
        AccountMainActivity.startActivity(context, switchAccClass, args, resultCallback);
    }

    public static void startSwitchAccountPageFromContext(@NonNull Context context, @Nullable Bundle args, FragmentResult.ResultCallback resultCallback) {
        Class switchAccClass = pageClasses.get(PageKeys.PAGE_SWITCH_ACCOUNT);
        AccountMainActivity.startActivity(context, switchAccClass, args, resultCallback);
    }

    /**
     * Same extras as openWebActivity, except the top bar is shown, "view_title" is added and
     * "bg_transparent" is not set.
     */
    public static void openTitledWebPage(String viewTitle, boolean cancelable, String url) {
        Intent intent = new Intent(AppContext.getContext(), WebActivity.class);
        intent.putExtra("_url", url);
        intent.putExtra("close_by_back_key", true); // 允许通过后退键关闭窗口
        intent.putExtra("show_top_bar", true);  // 显示顶部 TitleBar
        intent.putExtra("cancelable", cancelable);
        intent.putExtra("view_title", viewTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------------------------------------------------

    public static Bundle buildPageArguments(LoginPageBuilder loginPageBuilder, boolean needCallback) {

        // Maps builder fields to argument keys: the biz tag becomes the title, isClosable becomes
        // "pg_cancelable", the callback URL becomes "page_from", and the builder's own Bundle is
        // nested under "pg_param_map".
        return new BundleBuilder2()
                .putString("pg_title", loginPageBuilder.getBizTag())
                .putBoolean("pg_cancelable", loginPageBuilder.isClosable())
                .putString("page_from", loginPageBuilder.getCallbackUrl())
                .putBoolean("pg_need_callback", needCallback)
                .putBundle("pg_param_map", loginPageBuilder.toBundle())
                .build();
    }

}
