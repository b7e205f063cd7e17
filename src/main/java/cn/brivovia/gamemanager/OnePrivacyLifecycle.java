/*
 * Lifecycle adapter that registers a privacy stat sink with account state during attach. Each stat
 * callback becomes a business log event with positional session keys from k1 up. Every event puts
 * the security guard's current silent mode under k3. onApplicationCreate does nothing.
 */
package cn.brivovia.gamemanager;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.r2.diablo.oneprivacy.proxy.stat.SimplePrivacyStat;

import app.bizlog.BizLogEvent;
import app.privacy2.AccountState;

public class OnePrivacyLifecycle implements AppLifecycleAdapter {

    @Override
    public void onAttachBaseContext(Context context) {
        AccountState.registerStat(new SimplePrivacyStat() {
            @Override
            public void statUncaughtException(Throwable ex, String thName) {
                // k1 is the uid, k2 the thread name, k3 the silent mode, k4 the exception message
                // and k5 the full stack trace text.
                BizLogEvent.create("one_privacy_uncaught_exception")
                        .putSessionParam("k1", AccountState.getUid())
                        .putSessionParam("k2", thName)
                        .putSessionParam("k3", SecurityGuardManager.getSilentMode())
                        .putSessionParam("k4", ex.getMessage())
                        .putSessionParam("k5", Log.getStackTraceString(ex))
                        .commit();
            }

            @Override
            public void statSilentMode(boolean required, String step) {
                // k1 tells whether silent mode was required, k2 is the step and k3 the current
                // mode.
                BizLogEvent.create("one_privacy_wsg_silent_mode")
                        .putSessionParam("k1", required)
                        .putSessionParam("k2", step)
                        .putSessionParam("k3", SecurityGuardManager.getSilentMode())
                        .commit();
            }

            @Override
            public void statReInitWSG(boolean success, String step) {
                // k1 tells whether reinitialization succeeded, k2 is the step and k3 the current
                // mode.
                BizLogEvent.create("one_privacy_wsg_reinitialize")
                        .putSessionParam("k1", success)
                        .putSessionParam("k2", step)
                        .putSessionParam("k3", SecurityGuardManager.getSilentMode())
                        .commit();
            }
        });
    }

    /**
     * Nothing runs at application create; all registration happens in onAttachBaseContext.
     */
    @Override
    public void onApplicationCreate(Context app) {

    }
}
