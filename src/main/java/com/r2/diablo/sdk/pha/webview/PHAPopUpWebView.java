package com.r2.diablo.sdk.pha.webview;

import android.content.Context;

import java.util.Map;

/**
 * The web view of a PHA pop-up; it keeps the options the pop-up was opened with.
 */
public class PHAPopUpWebView extends PHAWVUCWebView {

    private final Map<String, Object> mOptions;

    public PHAPopUpWebView(Context context, Map<String, Object> options) {
        super(context);
        mOptions = options;
    }

    public Map<String, Object> getOptions() {
        return mOptions;
    }
}
