// Stand-in for the Taobao sign-in (member) SDK: authorization with a Taobao account.
package com.ali.user.open.oauth;

import android.app.Activity;

import java.util.Map;

public interface OauthService {
    void oauth(Activity activity, String site, OauthCallback callback);

    void oauth(Activity activity, String site, Map<String, String> params, OauthCallback callback);
}
