/*
 * Keeps two static pools of NGWebView: a stack of blank, pre-created views and a map of views
 * already loading a page, keyed by URL without its query. Each view is built on the application
 * context inside a MutableContextWrapper. When a view is handed out, the wrapper's base context is
 * switched to the caller's context, so a pooled view can serve any screen. preloadWebViewOnIdle
 * adds blank views up to two, and preRender loads a page into the map and schedules its expiry.
 * takePreRendered and obtainWebView remove the view they return, so each pooled view is handed out
 * once.
 */
package app.zendalin;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import app.activity.FrameworkManager;
import app.threads2.TaskExecutors;
import app.webview2.CallbackChromeClient;
import app.webview2.CallbackWebViewClient;
import app.webview2.WebChromeRecorder;
import app.webview2.WebClientRecorder;

import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;
import cn.brivovia.gamemanager.business.common.ucwrap.widget.NGWebView;

import log.Logger2;

import prefetch.PrefetchLog;

import java.util.HashMap;
import java.util.Stack;

/**
 * Pre-creates and pre-renders WebViews for later reuse
 */
public class WebViewPreloader {

    /**
     * Filled by the idle handler in preloadWebViewOnIdle and drained by obtainWebView, which pops
     * the most recently pushed view first.
     */
    private static final Stack<NGWebView> idleWebViews = new Stack<>();
    /**
     * Both preRender and takePreRendered key entries by stripQuery(url), so "a/p?x=1" and
     * "a/p?x=2" share one entry.
     */
    private static final HashMap<String, NGWebView> preRenderCache = new HashMap<>();
    private static final int webViewCache = 2;

    private WebViewPreloader() {
    }

    /**
     * INSTANCE is created only when this holder class is first used, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        private static final WebViewPreloader INSTANCE = new WebViewPreloader();

        private SingletonHolder() {
        }

        public static WebViewPreloader getInstance() {
            return SingletonHolder.INSTANCE;
        }

    }

    public static WebViewPreloader getSharedPreloader() {
        return SingletonHolder.getInstance();
    }

    public static WebViewPreloader getInstance() {
        return getSharedPreloader();
    }

    /** Pre-creates one WebView for the pool when the queue is next idle. */
    public void preload() {
        preloadWebViewOnIdle();
    }

    public static String stripQuery(String url) {
        int queryAt = url.indexOf("?");
        if (queryAt > 0) {
            return url.substring(0, queryAt);
        }
        return url;
    }

    /**
     * Returns null for an empty URL or a cache miss; after a hit, a second call for the same page
     * also returns null.
     */
    public static NGWebView takePreRendered(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = stripQuery(url);
        if (preRenderCache.containsKey(key)) {
            PrefetchLog.INSTANCE.logDebug("Hit preRender, " + url);
            NGWebView webView = preRenderCache.remove(key);
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
            return webView;
        }
        return null;
    }

    public static NGWebView obtainWebView(Context context) {
        if (idleWebViews != null && !idleWebViews.isEmpty()) {
            Logger2.log("SearchPreload# getWebView in cache");
            PrefetchLog.INSTANCE.logDebug("Hit pre create webView");
            NGWebView webView = idleWebViews.pop();

            MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
            contextWrapper.setBaseContext(context);
            return webView;
        }
        Logger2.log("SearchPreload# getWebView by create");
        // When the pool is empty, a fresh view is rebound the same way, so callers get an
        // equivalent view either way.
        NGWebView webView = createWebView();
        MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
        contextWrapper.setBaseContext(context);

        return webView;
    }

    private static NGWebView createWebView() {
        // Starting from the application context lets the base context be swapped later without
        // rebuilding the view.
        return new NGWebView(new MutableContextWrapper(FrameworkManager.getContext()));
    }

    public static void preloadWebViewOnIdle() {
        Logger2.log("SearchPreload# webview preload");
        // Looper.myQueue requires a Looper on the calling thread, and the handler runs on that
        // thread's queue.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // The size is checked when the handler runs rather than when it is queued, so the
                // stack stays at two even if several calls are queued. Returning false removes the
                // handler after one pass, so each call adds at most one view.
                if (getIdleWebViews().size() < 2) {
                    getIdleWebViews().push(obtainRenderedWebView());
                }
                return false;
            }
        });
    }

    public static Stack getIdleWebViews() {
        return WebViewPreloader.idleWebViews;
    }

    public static HashMap getPreRenderCache() {
        return WebViewPreloader.preRenderCache;
    }

    public static NGWebView createPreloadedWebView(String url) {
        // Its clients record callbacks under WebViewFragment's class name, and isPreLoad marks the
        // view as loaded ahead of use.
        NGWebView ngWebView = new NGWebView(new MutableContextWrapper(FrameworkManager.getContext()));
        ngWebView.setWebViewClient(new CallbackWebViewClient(ngWebView.getContext(), new WebClientRecorder(WebViewFragment.class.getName())));
        ngWebView.setWebChromeClient(new CallbackChromeClient(new WebChromeRecorder(WebViewFragment.class.getName())));
        ngWebView.loadUrl(url);
        ngWebView.isPreLoad = true;
        return ngWebView;
    }

    public static void preRender(final String url, final boolean refreshOnReady, final int ttlSeconds) {
        // the cache is keyed by the url without its query
        final String key = stripQuery(url);
        // The check runs at call time. Two calls before the runnable runs both create a view, and
        // the later put replaces the earlier view, which is then destroyed below.
        if (preRenderCache.get(key) != null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final NGWebView webView = WebViewPreloader.createPreloadedWebView(url);
                NGWebView previous = preRenderCache.put(key, webView);
                if (previous != null) {
                    previous.destroy();
                }
                // Expiry is counted from creation; for example, ttlSeconds = 30 gives 30000 ms. If
                // the view was already taken or replaced, nothing is removed.
                TaskExecutors.scheduleDelayed(ttlSeconds * 1000, new Runnable() {
                    @Override
                    public void run() {
                        // Reading the cache and destroying the view both happen inside a runnable
                        // posted through postToMain.
                        TaskExecutors.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (preRenderCache.get(key) == webView) {
                                    preRenderCache.remove(key);
                                    webView.destroy();
                                }
                            }
                        });
                    }
                });
            }
        };

        // When true, the view is created as soon as postToMain runs the runnable; when false,
        // creation waits until the main queue next goes idle.
        if (refreshOnReady) {
            TaskExecutors.postToMain(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Looper.getMainLooper();
                    // This code was posted to a main-looper Handler, so myQueue here is the main
                    // thread's queue.
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            runnable.run();
                            return false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns a blank view from createWebView with no URL loaded.
     */
    public static NGWebView obtainRenderedWebView() {
        return createWebView();
    }

}
