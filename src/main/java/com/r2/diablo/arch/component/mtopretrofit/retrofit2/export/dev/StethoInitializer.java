/*
 * Starts Stetho with its default setup and registers a StethoNetworkInterceptor in the static
 * InterceptorRegistry so network traffic reaches the inspector.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.dev;

import android.content.Context;

import com.facebook.stetho.Stetho;

import netinterceptor.InterceptorRegistry;

public class StethoInitializer {

    public static void initialize(Context context) {
        Stetho.initializeWithDefaults(context);
        InterceptorRegistry.addInterceptor(new  StethoNetworkInterceptor());
    }
}
