/*
 * Converts login outcomes to and from Bundles keyed by "result": 1 is success, 0 is failure, -1 is
 * cancel, -2 is switch and -3 is abort. The create*Bundle factories build these Bundles.
 * createLoginCallback returns a FragmentResult.ResultCallback that reads "result" back and
 * dispatches it to a LoginCallback2. Only codes 1 and 0 map to success and failure; every other
 * code, and a null Bundle, reach onLoginCancelled.
 */
package account.login.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult;
import cn.brivovia.accountsdk.core.model.LoginInfo;

import app.log.LogFacade;
import app.login4.LoginCallback2;

public class LoginResults {

    /**
     * The returned callback captures accountType and callback. If callback is null, every result
     * is dropped, with a debug line written only when logging is enabled.
     */
    public static FragmentResult.ResultCallback createLoginCallback(final String accountType, final LoginCallback2 callback) {

        return new FragmentResult.ResultCallback() {
            @Override
            public void onResult(Bundle resultData) {

                if (callback == null) {
                    if (LogFacade.isLoggable()) {
                        LogFacade.debug("", "onResultCallback > loginCallback is NULL");
                    }
                    return;
                }
                if (resultData == null) {
                    callback.onLoginCancelled(accountType);
                } else {
                    // A Bundle without "result" defaults to -1 and is handled as a cancel.
                    int result = resultData.getInt("result", -1);
                    switch (result) {
                        case 1:
                            LoginInfo loginInfo = LoginInfo.toObject(resultData);
                            callback.onLoginSuccess(loginInfo);
                            break;
                        case 0:
                            String errorMsg = resultData.getString("errorMessage");
                            String accType = accountType;
                            // The captured account type wins; the Bundle's "accountType" is only a
                            // fallback when the captured value is null or empty.
                            if (TextUtils.isEmpty(accType)) {
                                accType = resultData.getString("accountType");
                            }
                            // A missing "errorCode" reads as 0, the Bundle.getInt default.
                            int errorCode = resultData.getInt("errorCode");
                            callback.onLoginFailed(accType, errorMsg, errorCode);
                            break;
                        case -1:
                            callback.onLoginCancelled(accountType);
                            break;
                        // Switch (-2) and abort (-3) Bundles land here, so the LoginCallback2
                        // receives them as an ordinary cancel.
                        default:
                            callback.onLoginCancelled(accountType);
                    }
                }
            }
        };
    }

    /**
     * A cancel with an empty account type and the extra "cancel_by_pullup" flag, which
     * createLoginCallback does not read.
     */
    public static Bundle createPullUpCancelBundle() {
        Bundle resultData = new Bundle();
        resultData.putString("accountType", "");
        resultData.putBoolean("cancel_by_pullup", true);
        resultData.putInt("result", -1);
        return resultData;
    }

    public static Bundle createCancelBundle(String accountType) {
        Bundle resultData = new Bundle();
        resultData.putString("accountType", accountType);
        resultData.putInt("result", -1);
        return resultData;
    }

    /**
     * Delegates with an empty "errorData" string, so every failure Bundle carries the same set of
     * keys.
     */
    public static Bundle createErrorBundle(String accountType, String msg, int code) {
        return createErrorBundleWithData(accountType, msg, code, "");
    }

    public static Bundle createErrorBundleWithData(String accountType, String msg, int code, String data) {
        Bundle resultData = new Bundle();
        resultData.putString("accountType", accountType);
        resultData.putString("errorMessage", msg);
        resultData.putInt("errorCode", code);
        resultData.putString("errorData", data);
        resultData.putInt("result", 0);
        return resultData;
    }

    /**
     * Starts from info.toBundle() so that LoginInfo.toObject in the callback can rebuild the
     * object; "result" is added to that same Bundle.
     */
    public static Bundle createSuccessBundle(LoginInfo info) {
        Bundle resultData = info.toBundle();
        resultData.putInt("result", 1);
        return resultData;
    }

    public static Bundle createAbortBundle(String accountType) {
        Bundle resultData = new Bundle();
        resultData.putString("accountType", accountType);
        resultData.putInt("result", -3);
        return resultData;
    }

    /**
     * Result -2, with "toAccountType" naming the account being switched to.
     */
    public static Bundle createSwitchBundle(String accountType,
                                            String toAccountType) {
        Bundle resultData = new Bundle();
        resultData.putString("accountType", accountType);
        resultData.putInt("result", -2);
        resultData.putString("toAccountType", toAccountType);
        return resultData;
    }
}
