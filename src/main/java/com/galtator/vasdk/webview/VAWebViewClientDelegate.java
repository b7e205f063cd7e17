/*
 * Hooks for a WebView client. One may supply a WebResourceResponse for a URL and its optional
 * headers; the other is told which URL failed.
 */
package com.galtator.vasdk.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VAWebViewClientDelegate {
    @Nullable
    WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull String url, @Nullable Map<String, String> requestHeaders);

    void onReceivedError(@Nullable String failingUrl);
}
