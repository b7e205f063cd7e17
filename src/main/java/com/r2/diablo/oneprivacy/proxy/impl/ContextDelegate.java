/*
 * Routes Context's external cache, files and media directory lookups through two PrivacyApiProxy
 * instances, one for single File results and one for File arrays. getExternalMediaDirs differs
 * from the other methods by catching any Throwable from the proxy and returning an empty array.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.Context;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.io.File;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class ContextDelegate {
    private final PrivacyApiProxy<File> mFileProxy = new PrivacyApiProxy<File>() {};
    private final PrivacyApiProxy<File[]> mFilesProxy = new PrivacyApiProxy<File[]>() {};

    public ContextDelegate() {
    }

    public File getExternalCacheDir(Context context) {
        return mFileProxy.proxy(context, "getExternalCacheDir");
    }

    public File[] getExternalCacheDirs(Context context) {
        return mFilesProxy.proxy(context, "getExternalCacheDirs");
    }

    public File getExternalFilesDir(Context context, String type) {
        // type is forwarded unchanged, including null, which the Context method accepts to mean
        // the root external files directory.
        return mFileProxy.proxy(context, "getExternalFilesDir", type);
    }

    public File[] getExternalFilesDirs(Context context, String type) {
        return mFilesProxy.proxy(context, "getExternalFilesDirs", type);
    }

    public File[] getExternalMediaDirs(Context context) {
        try {
            return mFilesProxy.proxy(context, "getExternalMediaDirs");
        } catch (Throwable e) {
            // ignore
        }
        // Reached only when the proxy threw; on this path the caller gets an empty array, not
        // null.
        return new File[0];
    }
}
