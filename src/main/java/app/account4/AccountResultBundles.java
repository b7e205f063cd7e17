/*
 * Builds the Bundles that report how an account operation ended. Each one carries an accountType
 * string and an int under result that tells the outcome apart: -1 cancel, 0 error, -2 switch to
 * another platform, -3 unsupported. Other keys depend on the case.
 */
package app.account4;

import android.os.Bundle;

/**
 * 账号操作结果的Bundle对象工厂
 */
public class AccountResultBundles {

    /**
     * 取消回调
     */
    public static Bundle cancelBundle(String accountType) {
        Bundle cancel = new Bundle();
        cancel.putString("accountType", accountType);
        cancel.putInt("result", -1);

        return cancel;
    }

    /**
     * 出错时回调
     */
    public static Bundle errorBundle(String accountType, String errMsg, int errCode) {
        // Error data defaults to an empty string, so readers of errorData get a string rather than
        // a missing key.
        return errorBundleWithData(accountType, errMsg, errCode, "");
    }

    public static Bundle errorBundleWithData(
            String accountType, String errMsg, int errCode, String data) {
        Bundle errorBundle = new Bundle();
        errorBundle.putString("accountType", accountType);
        errorBundle.putString("errorMessage", errMsg);
        errorBundle.putInt("errorCode", errCode);
        errorBundle.putString("errorData", data);
        errorBundle.putInt("result", 0);

        return errorBundle;
    }

    /**
     * 平台不支持
     */
    public static Bundle unsupportedBundle(String type) {
        Bundle unsupportedBundle = new Bundle();
        unsupportedBundle.putString("accountType", type);
        unsupportedBundle.putInt(
                "result", -3);

        return unsupportedBundle;
    }

    /**
     * 拉起了其他平台
     */
    public static Bundle switchBundle(String fromType, String toType) {
        Bundle switchBundle = new Bundle();
        switchBundle.putString("accountType", fromType);
        switchBundle.putInt("result", -2);
        // Carries the platform that was launched, while accountType keeps the one the request
        // started from.
        switchBundle.putString("toAccountType", toType);

        return switchBundle;
    }

    /**
     * 用户取消登录并执行拉起登录
     */
    public static Bundle pullUpCancelBundle() {
        Bundle pullUpCancelBundle = new Bundle();
        pullUpCancelBundle.putString("accountType", "");
        // Uses the same -1 result as cancelBundle, so only this flag and the empty account type
        // set a pull-up cancel apart.
        pullUpCancelBundle.putBoolean("cancel_by_pullup", true);
        pullUpCancelBundle.putInt("result", -1);
        return pullUpCancelBundle;
    }

}
