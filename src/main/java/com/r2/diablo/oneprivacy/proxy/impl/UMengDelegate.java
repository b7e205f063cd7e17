/*
 * Proxies static methods reached through a receiver class, all under READ_PHONE_STATE. When
 * getSystemService returns a TelephonyManager, getImeiNew does not call the receiver's own method
 * but sends TelephonyManager.getImei through the same proxy. It falls back to the receiver's
 * getImeiNew only when that service is null.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.util.L;

import invocation.InvocationContext;

import keep.KeepAnnotation;

import org.json.JSONObject;

@KeepAnnotation
@Keep
public class UMengDelegate {

    private final PrivacyApiProxy<String> mPhoneInfoProxy = new PrivacyApiProxy<String>(
            Manifest.permission.READ_PHONE_STATE
    ) {
    };

    private final PrivacyApiProxy<JSONObject> mJsonInfoProxy = new PrivacyApiProxy<JSONObject>(
            Manifest.permission.READ_PHONE_STATE
    ) {
    };

    // 名称须与被代理方法 "a" 一致
    public final JSONObject a(
            Class<?> receiver,
            Context context,
            JSONObject jsonObject) {
        return mJsonInfoProxy.proxy(receiver, "a", context, jsonObject);
    }


    public String getImeiNew(
            Class<?> receiver,
            Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null){
            return mPhoneInfoProxy.proxy(receiver, "getImeiNew", context);
        } else {
            // The InvocationContext pair is built only for the debug log line.
            InvocationContext previousInfo = new InvocationContext(receiver, "getImeiNew", new Object[]{context});
            InvocationContext newInvocation = new InvocationContext(telephonyManager, "getImei", new Object[0]);
            L.debug("transform %s to %s: ", previousInfo, newInvocation);
            return mPhoneInfoProxy.proxy(telephonyManager, "getImei");
        }
    }

    /**
     * Shares mPhoneInfoProxy with getImeiNew, so it also falls under READ_PHONE_STATE.
     */
    public final String getZID(Class<?> receiver, Context context) {
        return mPhoneInfoProxy.proxy(receiver, "getZID", context);
    }


}
