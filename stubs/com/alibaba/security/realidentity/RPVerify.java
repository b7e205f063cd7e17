// Stand-in for the real-person verification SDK. The verification service is not here: a started verification ends at
// once as AUDIT_NOT ("not verified").
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {
    public static final String NOT_AVAILABLE = "-100";

    public static void init(Context context, RPEnv env) {
    }

    public static void start(Context context, String token, RPEventListener listener) {
        if (listener != null) {
            listener.onFinish(RPResult.AUDIT_NOT, new RPDetail(NOT_AVAILABLE, "real-person verification not available"));
        }
    }
}
