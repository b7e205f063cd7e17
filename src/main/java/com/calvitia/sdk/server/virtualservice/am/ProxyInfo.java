/*
 * Carries the real activity launch inside a proxy Intent. putIntoIntent packs the target intent,
 * its ActivityInfo, the user id and the caller token into four extras, and the Intent constructor
 * reads them back on the receiving side, so both must use the same four keys.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.calvitia.sdk.logger.AppLogger;

public class ProxyInfo {
    // Counters only drive the control-flow checks below
    private static int sCounter = 1;
    private static int sTemp = 0;
    public ActivityInfo activityInfo;
    public Intent intent;
    public IBinder token;
    public int userId;

    public ProxyInfo(Intent intent, ActivityInfo activityInfo, int userId, IBinder token) {
        this.intent = intent;
        this.activityInfo = activityInfo;
        this.userId = userId;
        this.token = token;
    }

    /**
     * Builds a fresh Bundle, so the extras are added together in one putExtras call.
     */
    public void putIntoIntent(Intent proxyIntent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("_proxy_intent_", this.intent);
        bundle.putParcelable("_proxy_info_", this.activityInfo);
        bundle.putInt("_proxy_user_id_", this.userId);
        bundle.putBinder("_proxy_token_", this.token);
        // putExtras merges: extras already on proxyIntent under other keys stay, and ones under these
        // keys are replaced.
        proxyIntent.putExtras(bundle);
        int i = sTemp;
        sCounter = (i + 5) % 128;
        try {
            if ((i + 5) % 2 != 0) {
                return;
            }
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * If reading fails, for example on an intent with no extras, the error is logged and the
     * fields not yet read keep their defaults. On that path userId is 0 rather than -1.
     */
    public ProxyInfo(Intent proxyIntent) {
        try {
            Bundle bundle = proxyIntent.getExtras();
            this.intent = bundle.getParcelable("_proxy_intent_");
            this.activityInfo = bundle.getParcelable("_proxy_info_");
            // -1 is returned only when the bundle exists but lacks this key.
            this.userId = bundle.getInt("_proxy_user_id_", -1);
            this.token = bundle.getBinder("_proxy_token_");
        } catch (Throwable th) {
            AppLogger.w(th);
        }
    }
}
