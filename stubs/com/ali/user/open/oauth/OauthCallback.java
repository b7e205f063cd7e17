// Stand-in for the Taobao sign-in (member) SDK: result of an authorization.
package com.ali.user.open.oauth;

import java.util.Map;

public interface OauthCallback {
    void onSuccess(String site, Map map);

    void onFail(String site, int code, String msg);
}
