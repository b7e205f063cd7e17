/*
 * Answers the auth_alipay message by fetching authorization parameters from PayModel, handing them
 * to the Alipay SDK's AuthTask and returning the outcome to the caller's IResultListener as a
 * Bundle. The SDK call runs in a background task, while the prompt toast and the listener callback
 * are posted to the main thread. The reply carries the auth code and user id when both are found
 * in the SDK's result string; otherwise it carries an error text under the error key.
 */
package cn.brivovia.gamemanager.business.common.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.pay.model.GetAlipayAuthV2Params;
import cn.brivovia.gamemanager.business.common.pay.model.PayModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import com.alipay.sdk.app.AuthTask;
import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.Map;

import app.util.BundleBuilder2;

import app.threads2.TaskExecutors;

import log.Logger2;

/**
 * 处理支付的控制器
 */
@com.r2.diablo.arch.component.msgbroker.ControllerMessages(PayConstants.MessageKeys.AUTH_ALIPAY)
public class  PayController extends BaseController {

    /**
     * Other message names are ignored, and their listener is never called.
     */
    @Override
    public void handleMessage(String s, Bundle bundle, IResultListener iResultListener) {
        if (PayConstants.MessageKeys.AUTH_ALIPAY.equals(s)) {
            authAlipay(iResultListener);
        }
    }

    /**
     * 支付宝授权登录
     */
    private void authAlipay(final IResultListener listener) {
        // Without a listener there is nowhere to report, so no fetch is started.
        if (listener == null) {
            return;
        }

        PayModel.fetchAlipayAuthV2Params(new DataCallback<GetAlipayAuthV2Params>() {
            @Override
            public void onSuccess(final GetAlipayAuthV2Params result) {
                Logger2.debug("PayController getAlipayAuthV2Params onCompleted " + result);

                // 放到子线程启动支付宝
                TaskExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        BundleBuilder2 builder = new BundleBuilder2();
                        // Stays empty unless a failure is found. If the activity is missing or
                        // finishing, the SDK is skipped and the reply holds only this empty error
                        // string, with no auth code.
                        String errorMessage = "";

                        Activity currentActivity = getEnvironment().getCurrentActivity();
                        if (currentActivity != null && !currentActivity.isFinishing()) {

                            // 提示用户将拉起支付宝授权
                            TaskExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showLongMessage(currentActivity, "乐玩 将拉起 支付宝 授权");
                                }
                            });

                            AuthTask authTask = new AuthTask(currentActivity);
                            // 交给支付宝处理授权
                            Map<String, String> resultMap = authTask.authV2(result != null ? result.result : "", true);
                            Logger2.debug("PayController authAlipay resultStatus="
                                    + (resultMap != null ? resultMap.get("resultStatus") : null));

                            if (resultMap != null) {
                                String resultStatus = resultMap.get("resultStatus");
                                // Status 6001 is reported with the status alone, and the result
                                // string is not parsed.
                                if ("6001".equals(resultStatus)) {
                                    errorMessage = resultStatus;
                                } else {
                                    String resultString = resultMap.get("result");
                                    String authCode = null;
                                    String userId = null;
                                    String resultCode = "";
                                    // Parses the result as &-separated key=value pairs; for
                                    // example auth_code=A&user_id=U&result_code=200 gives authCode
                                    // A, userId U and resultCode 200. A pair with an empty value,
                                    // or a value that itself contains '=', splits into other than
                                    // two parts and is skipped, and a later duplicate key
                                    // overwrites an earlier one.
                                    if (!TextUtils.isEmpty(resultString)) {
                                        String[] split = resultString.split("&");
                                        for (String param : split) {
                                            if (!TextUtils.isEmpty(param)) {
                                                String[] kv = param.split("=");
                                                if (kv.length == 2) {
                                                    if ("auth_code".equals(kv[0])) {
                                                        authCode = kv[1];
                                                    } else if ("user_id".equals(kv[0])) {
                                                        userId = kv[1];
                                                    } else if ("result_code".equals(kv[0])) {
                                                        resultCode = kv[1];
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The auth code itself is masked in the log.
                                    Logger2.debug("PayController authAlipay authCode=" + (authCode != null ? "***" : null) + " userId=" + userId + " resultCode=" + resultCode);
                                    // Success needs both the code and the user id; otherwise the
                                    // error is the status, followed by result_code when one was
                                    // found.
                                    if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(userId)) {
                                        builder.putString(
                                                PayConstants.BundleKeys.BUNDLE_KEY_AUTH_ALIPAY_RESULT_AUTH_CODE,
                                                authCode
                                        );
                                        builder.putString(
                                                PayConstants.BundleKeys.BUNDLE_KEY_AUTH_ALIPAY_RESULT_USER_ID,
                                                userId
                                        );
                                    } else if (!TextUtils.isEmpty(resultCode)) {
                                        errorMessage = resultStatus + " " + resultCode;
                                    } else {
                                        errorMessage = resultStatus;
                                    }
                                }
                            } else {
                                errorMessage = "empty result map";
                            }
                        }
                        builder.putString(
                                PayConstants.BundleKeys.BUNDLE_KEY_AUTH_ALIPAY_RESULT_ERROR,
                                errorMessage
                        );

                        final Bundle bundle = builder.build();
                        // The listener is called on the main thread whatever the outcome of the
                        // SDK call.
                        TaskExecutors.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(bundle);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage, String errorMessageDetail) {
                // A failed parameter fetch skips the SDK and reports both error strings joined by
                // a space, calling the listener directly on the thread that delivered this
                // callback.
                Logger2.warn("PayController getAlipayAuthV2Params onFailed " + errorMessage + " " + errorMessageDetail);
                Bundle bundle = new BundleBuilder2()
                        .putString(
                                PayConstants.BundleKeys.BUNDLE_KEY_AUTH_ALIPAY_RESULT_ERROR,
                                errorMessage + " " + errorMessageDetail
                        )
                        .build();
                listener.onResult(bundle);
            }
        });
    }

}
