package cn.brivovia.accountsdk.app.fragment.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import account.login.bridge.LoginResults;
import app.log.LogFacade;
import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.BaseAccountFragment;
import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;

/**
 * A page without content of its own that runs one third-party login: once the page is up it checks
 * that the third party's app is there, calls login() and hands the outcome back as the fragment
 * result (LoginResults bundles), then closes.
 */
public abstract class BaseThirdPartyLoginFragment<D extends BaseViewModel> extends BaseAccountFragment<D> {

    private static final String TAG = "ThirdPartyLogin";

    private String mAppId;
    private String mAppSecret;
    private boolean mResultDelivered;

    public abstract LoginType getLoginType();

    /** The package of the third party's app, null when it needs none. */
    @Nullable
    public abstract String getClientPackage();

    @Nullable
    public abstract String getThirdPartyName();

    public abstract void login(Activity activity, ThirdPartyLoginListener listener);

    /** By default the login needs the third party's app installed. */
    public boolean isLoginValid(Context context) {
        String pkg = getClientPackage();
        if (TextUtils.isEmpty(pkg) || context == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app id and key (or secret) the third party gave this app. */
    public void setThirdPartyConfig(String appId, String appSecret) {
        mAppId = appId;
        mAppSecret = appSecret;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    /** True while no result was handed back, i.e. the user left the page during the login. */
    public boolean isUserCancel() {
        return !mResultDelivered;
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_thirdparty_default_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null || getView() == null) {
            return;
        }
        // Posted so that the subclass finishes its own onActivityCreated first.
        getView().post(new Runnable() {
            @Override
            public void run() {
                startLogin();
            }
        });
    }

    private void startLogin() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String type = getLoginType().typeName();
        if (!isLoginValid(activity)) {
            LogFacade.warn(TAG, type + ": app not installed");
            deliver(LoginResults.createErrorBundle(type, "未安装" + getThirdPartyName(), -1));
            return;
        }
        login(activity, new ThirdPartyLoginListener() {
            @Override
            public void onRedirectTo(String fromType, String toType) {
                deliver(LoginResults.createSwitchBundle(fromType, toType));
            }

            @Override
            public void onLoginCancelled(String from) {
                BaseThirdPartyLoginFragment.this.onLoginCancelled(from);
            }

            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                deliver(LoginResults.createSuccessBundle(loginInfo));
            }

            @Override
            public void onLoginFailed(String loginType, String errorMessage, int errorCode) {
                deliver(LoginResults.createErrorBundle(loginType, errorMessage, errorCode));
            }
        });
    }

    /**
     * The user left the third party's page; a subclass may answer with another bundle.
     */
    public void onLoginCancelled(String from) {
        deliver(LoginResults.createCancelBundle(from));
    }

    private void deliver(Bundle result) {
        if (mResultDelivered) {
            return;
        }
        mResultDelivered = true;
        setResult(result);
        finishFragment();
    }
}
