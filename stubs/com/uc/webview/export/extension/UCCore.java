// Stand-in for the UC WebView SDK: its global options. This build renders with the system WebView, so the
// options are held and have no effect.
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCCore {
    private static final Map<String, Object> OPTIONS = new ConcurrentHashMap<>();

    public static void setGlobalOption(String key, Object value) {
        if (key != null && value != null) OPTIONS.put(key, value);
    }
}
