package com.taobao.telvotec;

import android.content.Context;

import java.util.List;

/**
 * Entry point of the offline-package cache. Settings are held; with no package server reachable
 * from here, prefetch and preload requests are accepted and fetch nothing, so pages load from the
 * network.
 */
public class TelvoTec {
    private static volatile int env;
    private static volatile String locale;
    private static volatile TelvoTecConfig config;
    private static volatile Context context;
    private static volatile String appKey;

    public static void setEnv(int newEnv) {
        env = newEnv;
    }

    public static void setLocale(String newLocale) {
        locale = newLocale;
    }

    public static void setConfig(TelvoTecConfig newConfig) {
        config = newConfig;
    }

    /** set up with the app's key; all null resets */
    public static void setup(Context newContext, String newAppKey, String appSecret) {
        context = newContext == null ? null : newContext.getApplicationContext();
        appKey = newAppKey;
    }

    public static void prefetch(List<String> packages) {
    }

    public static void installPreload(String packageName) {
    }
}
