/*
 * A web view client for the login pages that forwards page, history and error events to an
 * optional callback after the base class has handled them, and decides how certificate errors are
 * treated. In debug builds an SSL error is proceeded silently. Otherwise a confirm dialog is
 * shown, through the passport activity's alert when that activity is the host and through a plain
 * AlertDialog when it is not. The flags firstAlert and proceed carry the user's answer over to
 * later errors. URL overriding goes through overrideUrlLoading, which subclasses can replace.
 */
package com.r2.diablo.sdk.passport.account_container.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity;
import com.r2.diablo.sdk.passport.account_container.R;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

public class LoginWebViewClient extends DiabloUCWebViewClient {

    private IWebViewClientCallback mCallback;
    /**
     * True until an SSL dialog has first been handed out. Together with proceed it decides whether
     * a later SSL error shows a dialog or goes straight to the base class.
     */
    public boolean firstAlert = true;
    /**
     * Set by the dialog buttons: true after the user accepted, false after they declined.
     */
    public boolean proceed = false;

    /**
     * A cleared reference makes onReceivedSslError fall back to the plain AlertDialog, because
     * null fails the instanceof check. It also makes shouldOverrideUrlLoading skip
     * overrideUrlLoading.
     */
    public WeakReference<Activity> reference;

    public LoginWebViewClient(Activity activity) {
        super(activity);
        reference = new WeakReference<>(activity);
    }

    public LoginWebViewClient(Activity activity, IWebViewClientCallback callback) {
        super(activity);
        reference = new WeakReference<>(activity);
        this.mCallback = callback;
    }


    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        if (mCallback != null) {
            mCallback.doUpdateVisitedHistory(webView, url, isReload);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mCallback != null) {
            mCallback.onPageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (mCallback != null) {
            mCallback.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String url) {
        super.onReceivedError(webView, errorCode, description, url);
        if (mCallback != null) {
            mCallback.onReceivedError(webView, errorCode, description, url);
        }
    }

    /**
     * Called only on API 23 or higher. The base class handles the HTTP error before the callback
     * sees it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        if (mCallback != null) {
            mCallback.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }

    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
        // Logged for every SSL error, before any branch decides the outcome.
        Log.e("WebViewActivity", "\u5df2\u5ffd\u7565\u8bc1\u4e66\u6821\u9a8c\u7684\u9519\u8bef\uff01");
        final Activity activity = reference.get();

        // debug builds skip certificate errors
        if (DiablobaseApp.getInstance().getOptions().isDebug()) {
            handler.proceed();
            return;
        }

        // after the user declined once, keep declining; an accepted error does not carry over to other errors
        if (!firstAlert && !proceed) {
            // Reached after a declined dialog, and also while an earlier dialog is still
            // unanswered, because firstAlert is cleared as soon as the dialog is shown.
            super.onReceivedSslError(webView, handler, error);
            return;
        }

        String title = webView.getContext().getResources().getString(R.string.aliuser_ssl_error_title);
        String info = webView.getContext().getResources().getString(R.string.aliuser_ssl_error_info);

        String ok_title = webView.getContext().getResources().getString(R.string.aliuser_common_ok);

        DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepting lets this load continue and sets proceed, so the next SSL error shows
                // the dialog again instead of going to the base class.
                handler.proceed();
                if (null != dialog) {
                    dialog.dismiss();
                }
                proceed = true;
            }
        };

        String no_title = webView.getContext().getResources().getString(R.string.aliuser_confirm_cancel);

        DialogInterface.OnClickListener no_listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining cancels this load. With proceed false and firstAlert already false,
                // later errors skip the dialog.
                handler.cancel();
                proceed = false;
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        };

        if (activity instanceof PassportAccountActivity) {
            PassportAccountActivity webViewActivity = (PassportAccountActivity) activity;
            // firstAlert is cleared right after the dialog is handed to the activity, before the
            // user answers.
            webViewActivity.alert(title, info, ok_title, ok_listener, no_title, no_listener);
            firstAlert = false;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setPositiveButton(ok_title, ok_listener);
            // The decline choice is attached as the neutral button, not as a negative one.
            builder.setNeutralButton(no_title, no_listener);
            AlertDialog dialog = null;
            Throwable ex = null;

            try {
                dialog = builder.create();
                dialog.setTitle(title);
                dialog.setMessage(info);
                dialog.show();
                firstAlert = false;
            } catch (Exception e) {
                ex = e;
            }

            // If creating or showing the dialog throws, the error is printed and the load is
            // cancelled, so the request still gets an answer. firstAlert stays true in that case
            // because it is assigned only after show.
            if (null != ex) {
                ex.printStackTrace();
                handler.cancel();
            }
        }
    }


    /**
     * Lets {@link #overrideUrlLoading} handle the url while the activity is still alive,
     * otherwise falls back to the default handling.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // overrideUrlLoading is consulted only while the activity is alive. An exception it throws
        // is logged with the url and counts as false.
        boolean overRide = false;
        Activity activity = reference.get();
        if (activity != null) {
            try {
                overRide = overrideUrlLoading(webView, url);
            } catch (Exception e) {
                Log.e("WebViewActivity", "webview\u5185\u8df3\u8f6c\u5730\u5740\u6709\u95ee\u9898" + url, e);
            }
        }
        // True means the url was handled here and the base class is not called. False falls
        // through to the base handling.
        if (overRide) {
            return overRide;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Hook for subclasses. This version handles no url and always returns false.
     */
    public boolean overrideUrlLoading(WebView webView, String url) {
        return false;
    }

    /**
     * Request-based error variant, forwarded to the callback after the base class in the same way
     * as the older onReceivedError.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        if (mCallback != null) {
            mCallback.onReceivedError(webView, request, error);
        }
    }
}
