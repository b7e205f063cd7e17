// Stand-in for the APM (app performance monitor) SDK: its values measured about the app. Nothing is measured here, so each
// read answers the default the caller passes.
package com.taobao.application.common.impl;

public class AppPreferencesImpl {
    private static final AppPreferencesImpl INSTANCE = new AppPreferencesImpl();

    public static AppPreferencesImpl instance() {
        return INSTANCE;
    }

    public long getLong(String key, long defaultValue) {
        return defaultValue;
    }
}
