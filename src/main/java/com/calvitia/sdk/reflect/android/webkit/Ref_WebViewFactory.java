package com.calvitia.sdk.reflect.android.webkit;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.webkit.WebViewFactory.
 */
public class Ref_WebViewFactory {
    public static Class<?> TYPE = RefClass.load(Ref_WebViewFactory.class, "android.webkit.WebViewFactory");
    public static StaticMethodDef<Object> getUpdateService;
}
