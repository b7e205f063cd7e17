/*
 * A chrome client for the login web view that copies each received page title into the hosting
 * activity and forwards load progress to an optional callback. The activity is held through a weak
 * reference; once it has been collected, titles are no longer applied.
 */
package com.r2.diablo.sdk.passport.account_container.web;

import android.app.Activity;

import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

/**
 * WebChromeClient
 */
public class LoginWebChromeClient extends DiabloUCWebChromeClient {

    private IWebChromeCallback mCallback;
    public WeakReference<Activity> reference;


    public LoginWebChromeClient(Activity activity) {
        super();
        reference = new WeakReference<Activity>(activity);
    }

    public LoginWebChromeClient(Activity activity, IWebChromeCallback callback) {
        super();
        reference = new WeakReference<Activity>(activity);
        this.mCallback = callback;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        try {
            // Any throwable from the base prompt handling is swallowed and the prompt is reported
            // as not handled by returning false.
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }catch (Throwable e){
           return false;
        }
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The base class handles progress first. The callback is reached only when the
        // two-argument constructor was given a non-null callback.
        if (mCallback != null) {
            mCallback.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Uses the page title received by the webview as the activity title.
     *
     * @param view
     * @param title
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        Activity activity = reference.get();
        if (activity != null) {
            activity.setTitle(title);
        }
        super.onReceivedTitle(view, title);
    }
}
