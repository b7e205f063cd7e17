/*
 * Routes static Environment directory getters through one File-typed PrivacyApiProxy; the Class
 * argument is the proxy target because these methods are static.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.io.File;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class EnvironmentDelegate {
    private final PrivacyApiProxy<File> mFileProxy = new PrivacyApiProxy<File>() {};

    public EnvironmentDelegate() {
    }

    public File getExternalStorageDirectory(Class<?> clazz) {
        return mFileProxy.proxy(clazz, "getExternalStorageDirectory");
    }

    /**
     * Shares the proxy used by getExternalStorageDirectory; only the method name differs.
     */
    public File getRootDirectory(Class<?> clazz) {
        return mFileProxy.proxy(clazz, "getRootDirectory");
    }
}
