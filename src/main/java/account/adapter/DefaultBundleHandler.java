package account.adapter;

import android.content.Context;
import android.os.Bundle;

import account.login.bridge.LoginResults;
import account.login.bridge.PageNavigator;
import app.login4.LoginCallback2;
import app.prefs2.SdkEnvironment;
import sdk.core.BundleHandler;

/**
 * The login calls of the account core. Login and switching open the app's login pages, whose
 * result comes back through the callback. A silent ticket refresh or a switch by ticket needs the
 * account server, which this build does not reach: they fail at once, and the user stays as is.
 */
public class DefaultBundleHandler implements BundleHandler {

    private static final String KEY_ACCOUNT_TYPE = "accountType";

    @Override
    public void onLaunch(Bundle bundle, LoginCallback2 callback) {
        openLoginPage(bundle, callback);
    }

    @Override
    public void onExit(Bundle bundle, LoginCallback2 callback) {
        openLoginPage(bundle, callback);
    }

    @Override
    public void onResume(Bundle bundle, LoginCallback2 callback) {
        fail(callback);
    }

    @Override
    public void onSave(Bundle bundle, LoginCallback2 callback) {
        fail(callback);
    }

    @Override
    public Context getContext() {
        return SdkEnvironment.getInstance().getApplication();
    }

    private void openLoginPage(Bundle bundle, LoginCallback2 callback) {
        String accountType = bundle != null ? bundle.getString(KEY_ACCOUNT_TYPE) : null;
        PageNavigator.startLoginPageFromContext(getContext(), bundle,
                LoginResults.createLoginCallback(accountType, callback));
    }

    private static void fail(LoginCallback2 callback) {
        if (callback != null) {
            callback.onLoginFailed("-1", "account server not reachable", 0);
        }
    }
}
