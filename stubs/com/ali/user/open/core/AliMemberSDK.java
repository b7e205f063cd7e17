// Stand-in for the Taobao sign-in (member) SDK. The Taobao sign-in service is not here: starting the SDK fails with
// NOT_AVAILABLE, and an authorization asked for anyway fails the same way (not signed in).
package com.ali.user.open.core;

import android.app.Activity;
import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.core.service.StorageService;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthService;

import java.util.Map;

public class AliMemberSDK {
    public static final int NOT_AVAILABLE = -100;
    private static final String NOT_AVAILABLE_MSG = "Taobao sign-in not available";

    private static final OauthService OAUTH = new OauthService() {
        @Override
        public void oauth(Activity activity, String site, OauthCallback callback) {
            if (callback != null) callback.onFail(site, NOT_AVAILABLE, NOT_AVAILABLE_MSG);
        }

        @Override
        public void oauth(Activity activity, String site, Map<String, String> params, OauthCallback callback) {
            oauth(activity, site, callback);
        }
    };

    private static final StorageService STORAGE = new StorageService() {
        @Override
        public String getAppKey() {
            return null;
        }
    };

    public static void setEnvironment(Environment environment) {
    }

    public static void turnOnDebug() {
    }

    public static void init(Context context, String site, InitResultCallback callback) {
        if (callback != null) callback.onFailure(NOT_AVAILABLE, NOT_AVAILABLE_MSG);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == OauthService.class) return (T) OAUTH;
        if (type == StorageService.class) return (T) STORAGE;
        return null;
    }
}
