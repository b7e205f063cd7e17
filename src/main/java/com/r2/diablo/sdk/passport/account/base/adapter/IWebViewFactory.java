package com.r2.diablo.sdk.passport.account.base.adapter;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Creates the web views the passport pages load into.
 */
public interface IWebViewFactory {

    /**
     * @param type   kind of web view, for example "web"
     * @param params creation options
     */
    View createWebView(Context context, String type, Map<String, Object> params);
}
