/*
 * Intercepts Settings getString calls. On SDK levels above ICE_CREAM_SANDWICH, a request for
 * "android_id" goes through the proxy; if the receiver is Settings.System or a subclass, it is
 * first switched to Settings.Secure, the class that holds that key. Any other name, and any
 * request on older levels, is read straight from the receiver by reflection.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.util.L;

import invocation.InvocationContext;

import keep.KeepAnnotation;

import org.joor.Reflect;

// SettingsProvider
@KeepAnnotation
@Keep
public class SettingsDelegate {

    private final PrivacyApiProxy<String> apiProxy = new PrivacyApiProxy<String>() {

    };

    public String getString(Class<?> receiver, ContentResolver resolver, String name) {


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if ("android_id".equals(name)) {
                //修正错误的转化使用
                if (Settings.System.class.isAssignableFrom(receiver)) {
                    // Both InvocationContext objects feed only the debug log; the proxy call below
                    // uses the reassigned receiver directly.
                    InvocationContext previousInfo = new InvocationContext(receiver, "getString", new Object[]{name});
                    receiver = Settings.Secure.class;
                    InvocationContext newInvocation = new InvocationContext(receiver, "getString", new Object[]{name});
                    L.debug("transform %s to %s: ", previousInfo, newInvocation);
                }
                return apiProxy.proxy(receiver, "getString", resolver, name);
            }
        }
        return Reflect.F(receiver).call("getString", resolver, name).get();
    }


}
