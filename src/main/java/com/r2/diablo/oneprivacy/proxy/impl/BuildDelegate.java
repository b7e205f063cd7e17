/*
 * Routes serial-number lookups through one PrivacyApiProxy tied to READ_PHONE_STATE. getSerial,
 * getSerialNo and getSerialNum all go through getSerialInner. That method redirects any class that
 * is not BuildCompat or a subclass of it to BuildCompat.getSerial, so every serial request reaches
 * one implementation. getCPUSerial is proxied on the given class unchanged.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.BuildCompat;
import com.r2.diablo.oneprivacy.util.L;

import keep.KeepAnnotation;
import invocation.InvocationContext;

@KeepAnnotation
@Keep
public class BuildDelegate {

    private final PrivacyApiProxy<String> apiProxy = new PrivacyApiProxy<String>("android.permission.READ_PHONE_STATE") {};

    public String getCPUSerial(Class<?> clazz) {
        return apiProxy.proxy(clazz, "getCPUSerial");
    }

    public String getSerial(Class<?> clazz) {
        return getSerialInner(clazz, "getSerial");
    }

    public String getSerialInner(Class<?> clazz, String methodName) {
        // Example: getSerialNo(SomeUtil.class) becomes a proxy call on BuildCompat.class with
        // method getSerial; the original class and method name are only logged.
        if (!BuildCompat.class.isAssignableFrom(clazz)) {
            L.debug("transform %s to %s: ", new InvocationContext(clazz, methodName, new Object[0]), new InvocationContext(BuildCompat.class, "getSerial", new Object[0]));
            methodName = "getSerial";
            clazz = BuildCompat.class;
        }
        return apiProxy.proxy(clazz, methodName);
    }

    public String getSerialNo(Class<?> clazz) {
        return getSerialInner(clazz, "getSerialNo");
    }

    public String getSerialNum(Class<?> clazz) {
        return getSerialInner(clazz, "getSerialNum");
    }

}
