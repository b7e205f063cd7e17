/*
 * Routes ClipboardManager.getPrimaryClip through a ClipData PrivacyApiProxy, but first refuses
 * main-thread reads made during WVWebView initialisation.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class ClipboardManagerDelegate {
    private final PrivacyApiProxy<ClipData> mController = new PrivacyApiProxy<ClipData>() {};

    public ClipboardManagerDelegate() {
    }

    public ClipData getPrimaryClip(ClipboardManager manager) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 如果在主线程，判断调用栈
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // Only the top ten stack frames are scanned, and the bound also keeps the loop inside
            // shorter stacks. A match throws RuntimeException instead of proxying, so such a
            // caller gets an exception rather than clip data.
            for (int i = 0 ; i < Math.min(10, elements.length); i++) {
                if (elements[i].toString().contains("android.taobao.windvane.webview.WVWebView.init(WVWebView.java")) {
                    throw new RuntimeException("不支持WVWebView初始化访问剪切板");
                }
            }
        }
        return mController.proxy(manager, "getPrimaryClip");
    }
}
