package com.galtator.vasdk;

import android.webkit.WebView;

import com.galtator.vasdk.listeners.OnVAEventListener;
import com.galtator.vasdk.listeners.OnVAResultListener;

import org.json.JSONObject;

/**
 * Runs one verification (captcha) in a WebView. The verification pages and their config come from
 * the platform's server, which this build cannot reach: startVerify finishes at once with code
 * 3001 and a "not available" message, the way an unreachable config ends.
 */
public class VASDK {

    private boolean mDebug;
    private long mTimeout;
    private OnVAEventListener mEventListener;
    private OnVAResultListener mResultListener;
    private boolean mRunning;

    public VASDK setDebug(Boolean debug) {
        mDebug = debug != null && debug;
        VALog.sDebug = mDebug;
        return this;
    }

    public VASDK setTimeout(Long timeout) {
        mTimeout = timeout == null ? 0 : timeout;
        return this;
    }

    public VASDK setOnVAEventListener(OnVAEventListener listener) {
        mEventListener = listener;
        return this;
    }

    public VASDK setOnVAResultListener(OnVAResultListener listener) {
        mResultListener = listener;
        return this;
    }

    public void startVerify(WebView webView, String paramsJson) {
        start("startVerify", webView, paramsJson);
    }

    /**
     * The verification of a fee (payment) step; ends the same way.
     */
    public void startFeeVerify(WebView webView, String paramsJson) {
        start("startFeeVerify", webView, paramsJson);
    }

    private void start(String kind, WebView webView, String paramsJson) {
        String platform = "";
        try {
            if (paramsJson != null && !paramsJson.isEmpty()) {
                platform = new JSONObject(paramsJson).optString(SdkConstants.PLATFORM_KEY);
            }
        } catch (Exception e) {
            VALog.w(e);
        }
        VALog.d(kind, platform, "timeout", mTimeout, "webView", webView != null);
        mRunning = true;
        finish(String.valueOf(SdkConstants.CODE_3001), "verification service not available",
                new IllegalStateException("no verification server for platform " + platform));
    }

    /**
     * Ends a running verification without a result.
     */
    public void cancel() {
        mRunning = false;
    }

    private void finish(String code, String msg, Throwable e) {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        OnVAResultListener listener = mResultListener;
        if (listener != null) {
            listener.onFinish(code, msg, e);
        }
    }
}
