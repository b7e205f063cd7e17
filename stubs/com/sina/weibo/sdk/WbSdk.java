// Stand-in for the Sina Weibo SDK's WbSdk: keeps the app's auth settings. Weibo itself is not part
// of this build (see SsoHandler).
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }
}
