/*
 * Runs a subclass's excuteTask. Any Exception resets login status and is then logged and printed,
 * while Errors pass through to the caller.
 */
package login.task;

import com.r2.diablo.sdk.passport.account.base.session.constants.LoginStatus;

import log.Logger2;

public abstract class LoginTask implements Runnable {

    public static final String TAG = "logni.LoginTask";


    @Override
    public void run() {
        try {
            excuteTask();
        } catch (Exception e) {
            // 重置登录状态
            LoginStatus.reset();
            Logger2.log(TAG, "LoginTask excute failed, reset login status", e);
            e.printStackTrace();
        }
    }

    public abstract void excuteTask();

}
