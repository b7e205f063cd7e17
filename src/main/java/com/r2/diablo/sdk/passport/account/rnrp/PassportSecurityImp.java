/*
 * Implements the security service interface as a single process-wide instance that wires up the
 * security bridge and service, then forwards verification calls. initialize must run first. It
 * registers a SecurityBridgeHandler, stores the SecurityService that startAuthenticate and
 * startCommonAuthenticate read back from PassportAbility, and configures SecurityManager from the
 * app options. The native RN and RP methods delegate to SecurityManager. startAccountSecurityPage
 * opens the security management page only for a signed-in user.
 */
package com.r2.diablo.sdk.passport.account.rnrp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment;
import com.r2.diablo.sdk.passport.account.rnrp.bridge.SecurityBridgeHandler;
import com.r2.diablo.sdk.passport.account_container.PassportAccountWebEntryActivity;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;
import com.r2.diablo.sdk.unified_account.export.constant.AuthAction;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

import org.json.JSONObject;

import app.config12.AccountConfig;
import app.device.MessageToaster;

import passport.PassportAccount;

public class PassportSecurityImp implements PassportSecurityInterface {

    private static final String TAG = "PassportSecurityImp";
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final PassportSecurityImp sInstance = new PassportSecurityImp();

    public static PassportSecurityImp getInstance() {
        return sInstance;
    }

    @Override
    public boolean initialize(Context context, JSONObject initParams) {
        PassportAbility.getInstance().registerWebHandler(new SecurityBridgeHandler());
        // The authenticate methods below fetch this service from PassportAbility, so they depend
        // on initialize having run.
        PassportAbility.getInstance().setSecurityService(new SecurityService(context));
        //初始化环境
        AccountConfig accountConfig = new AccountConfig.Builder(context)
            .setContext(context)
            .setAppId(DiablobaseApp.getInstance().getOptions().getAppKey())
            .setEnvMode(DiablobaseApp.getInstance().getOptions().getMTopEnv())
            .setClientBizId(PassportAbility.getInstance().getClientInfo().getClientBizId())
            .setDebug(DiablobaseApp.getInstance().getOptions().isDebug())
            .build();
        SecurityManager.init(accountConfig);
        // Always returns true once SecurityManager has been configured.
        return true;
    }

    @Override
    public void queryRNRPByNative(String bizId, String queryChannel, QueryDataCallback callback) {
        SecurityManager.queryRNRPByNative(bizId, queryChannel, callback);
    }

    @Override
    public void startAccountSecurityPage() {
        // Requires a member component and a signed-in user; in any other case a toast is shown
        // instead.
        if (PassportAccount.getInstance().getMemberComponent() != null && PassportAccount.getInstance().getMemberComponent().isLogin()) {
            // This path is taken only when no pull-up activity is set and the device runs exactly
            // API 26. The page then opens in the web entry activity with fullscreen=true appended,
            // so a URL whose query is a=1 becomes a=1&fullscreen=true.
            if (PassportEntry.getPullUpActivity() == null && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                String url = PassportEntry.getSecurityManagePageUrl();
                try {
                    // If rebuilding fails, the stack trace is printed and the unmodified URL is
                    // used.
                    url = Uri.parse(url).buildUpon().appendQueryParameter("fullscreen", "true").build().toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("url",url);
                // Names the fragment class the container activity should host for this URL.
                bundle.putString("passport_container_fragment_name", PassportWebFragment.class.getName());
                PassportAccountWebEntryActivity.Companion.start(PassportEntry.getContainerConfig().getContext(), url, bundle, null);
            } else {
                // Every other signed-in case goes through the default security page entry.
                PassportEntry.startupSecurityManagePage();
            }
        } else {
            MessageToaster.show("");
        }
    }

    @Override
    public void startAuthenticate(String bizId, AuthAction authType, int requestCode, OnSecurityStateChangeListener listener) {
        // Only SMS and RP are handled. Any other AuthAction does nothing, and the listener is
        // never called.
        if(authType == AuthAction.SMS){
            PassportAbility.getInstance().getSecurityService().startSmsVerify(bizId, requestCode, listener);
        }else if(authType == AuthAction.RP){
            PassportAbility.getInstance().getSecurityService().startRPVerify(bizId, requestCode, listener);

        }
    }

    @Override
    public void startCommonAuthenticate(@NonNull String bizId, int priority, int timeout, @NonNull OnSecurityStateChangeListener listener) {
        PassportAbility.getInstance().getSecurityService().startCommonVerify(bizId,  priority, timeout, listener);
    }

    @Override
    public void startQuickRPByNative(Activity activity, String rpPath, AuthAction type, OnSecurityStateChangeListener listener) {
        // type is not forwarded; SecurityManager receives only the activity, path and listener.
        SecurityManager.startQuickRPByNative(activity,rpPath,listener);
    }

    @Override
    public void startRNByNative(FragmentActivity context, String bizId, String sceneCode, int frameNum, String encodedSessionId, long timeout, OnSecurityStateChangeListener listener) {
        SecurityManager.startRNByNative(context, bizId, sceneCode, frameNum, encodedSessionId, timeout, listener);
    }
    @Override
    public void startRNRPByNative(@NonNull FragmentActivity context, @Nullable String bizId, @Nullable String sceneCode, int frameNum,
        @NonNull String encodedSessionId, @Nullable Long timeout, @NonNull OnSecurityStateChangeListener listener) {

        // timeout here is a nullable Long, unlike the long in startRNByNative, and is passed
        // through unchanged.
        SecurityManager.startRNRPByNative(context,bizId,sceneCode,frameNum,encodedSessionId,timeout,listener);
    }

    @Override
    public void startRPByNative(Activity activity, String bizId, String sceneCode, int frameNum, String encodedSessionId, OnSecurityStateChangeListener listener) {
        SecurityManager.startRPByNative(activity, bizId, sceneCode, frameNum, encodedSessionId, listener);
    }


}
