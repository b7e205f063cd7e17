/*
 * Receives a pull-up login's outcome: a token with a new-user flag, or a failure result.
 */
package account.login3;

import cn.brivovia.accountsdk.app.bean.PullupResult;

/**
 * 拉起登录结果监听
 */
public interface PullUpResultListener {
    void onPullUpLogined(String token, boolean newuser);
    void onPullUpFail(PullupResult newResult);
}
