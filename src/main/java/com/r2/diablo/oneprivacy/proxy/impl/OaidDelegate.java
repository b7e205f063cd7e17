/*
 * Routes OAID calls made through static methods, with the Class as target and the Context as the
 * only argument, through two PrivacyApiProxy instances built with no permission string.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.Context;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public class OaidDelegate {

    private final PrivacyApiProxy<String> apiProxy = new PrivacyApiProxy<String>() {};
    /**
     * A separate Void proxy is used because initAdvertisingIdInfo returns nothing.
     */
    private final PrivacyApiProxy<Void> voidProxy = new PrivacyApiProxy<Void>() {};

    public String getOAID(Class<?> clazz, Context context) {
        return apiProxy.proxy(clazz, "getOAID", context);
    }

    public void initAdvertisingIdInfo(Class<?> clazz, Context context) {
        voidProxy.proxy(clazz, "initAdvertisingIdInfo", context);
    }

}
