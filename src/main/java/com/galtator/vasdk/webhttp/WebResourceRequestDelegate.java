/*
 * Performs a web request from a URL, a method, an optional body and headers, and returns a
 * WebResponse or null.
 */
package com.galtator.vasdk.webhttp;

import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface WebResourceRequestDelegate {

    @Nullable
    WebResponse execute(@NonNull String url, @NonNull String method, @Nullable byte[] body, @NonNull Map<String, String> headers);
}
