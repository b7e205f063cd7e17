package monitor;

import android.os.Bundle;
import android.os.SystemClock;

import com.r2.diablo.atlog.BizLogBuilder;

import log.Logger2;

/**
 * Times one page load, from the page's creation (or the navigation that opened it) to its first
 * result, and reports it once as a "page_monitor" stat: success, empty or error, with the time
 * taken. A refresh or restart starts a new round. The many names of each step are the ones the
 * pages call.
 */
public class PageMonitor {

    public interface PageMonitorListener {
        /**
         * When the page was created, in SystemClock.uptimeMillis().
         */
        long getCreateTime(String from);

        /**
         * The page's name in the stats; null or empty when it has none.
         */
        String getPageName();

        /**
         * The page's stat arguments, added to the report; may be null.
         */
        Bundle getBizLogBundle();

        /**
         * The short name the report is filed under.
         */
        String getSimpleName();
    }

    private static final String ACTION = "page_monitor";

    private PageMonitorListener mListener;
    private final String mPageName;

    private long mNavigationStart;
    private long mLoadStart;
    private long mInflateCost;
    private long mBizCompleteTime;
    private boolean mPreload;
    private boolean mRefresh;
    private boolean mResultReported;
    private boolean mContentShownReported;
    private String mCoreViewName;
    private String mWebViewType;

    public PageMonitor(PageMonitorListener listener) {
        this(listener, listener == null ? null : listener.getSimpleName());
    }

    public PageMonitor(PageMonitorListener listener, String pageName) {
        mListener = listener;
        mPageName = pageName;
    }

    public void setNavigationStart(long navigationStart) {
        mNavigationStart = navigationStart;
    }

    public void setPreload(boolean preload) {
        mPreload = preload;
    }

    public void setCoreViewName(String coreViewName) {
        mCoreViewName = coreViewName;
    }

    public void setWebViewType(String webViewType) {
        mWebViewType = webViewType;
    }

    public void recordInflateCost(long cost) {
        mInflateCost = cost;
    }

    public void setBizCompleteTime(long duration) {
        mBizCompleteTime = duration;
    }

    public void onBizComplete(long duration) {
        setBizCompleteTime(duration);
    }

    public void onBizLoadComplete(long duration) {
        setBizCompleteTime(duration);
    }

    // ---- start of a load ----

    public void onPageStart() {
        mLoadStart = SystemClock.uptimeMillis();
    }

    public void markPageStart() {
        onPageStart();
    }

    public void onLoadStart() {
        onPageStart();
    }

    public void reportLoadStart() {
        onPageStart();
    }

    // ---- results ----

    public void onPageSuccess() {
        report("success", null, null, null);
    }

    public void onLoadSuccess() {
        onPageSuccess();
    }

    public void onSuccess() {
        onPageSuccess();
    }

    public void reportSuccess() {
        onPageSuccess();
    }

    public void onPageEmpty() {
        report("empty", null, null, null);
    }

    public void onLoadEmpty() {
        onPageEmpty();
    }

    public void onEmpty() {
        onPageEmpty();
    }

    public void reportEmpty() {
        onPageEmpty();
    }

    public void onPageError(String code, String message) {
        onPageError(code, message, null);
    }

    /**
     * @param where which request or part of the page failed
     */
    public void onPageError(String code, String message, String where) {
        report("error", code, message, where);
    }

    public void onLoadError(String code, String message) {
        onPageError(code, message, null);
    }

    public void onLoadError(String code, String message, String where) {
        onPageError(code, message, where);
    }

    public void onError(String code, String message) {
        onPageError(code, message, null);
    }

    public void onError(String code, String message, String where) {
        onPageError(code, message, where);
    }

    public void reportError(String code, String message) {
        onPageError(code, message, null);
    }

    public void reportError(String code, String message, String where) {
        onPageError(code, message, where);
    }

    public void reportLoadFailed(String code, String message, String where) {
        onPageError(code, message, where);
    }

    /**
     * The first time the page's content is on screen; reported once a round.
     */
    public void onContentShown() {
        if (mContentShownReported || mListener == null) {
            return;
        }
        mContentShownReported = true;
        commit(newLog("content_shown"));
    }

    public void markContentShown() {
        onContentShown();
    }

    public void reportContentShown() {
        onContentShown();
    }

    // ---- rounds ----

    /**
     * A pull-to-refresh: the next result is reported again, as a refresh.
     */
    public void onRefresh() {
        reset();
        mRefresh = true;
        onPageStart();
    }

    public void reportRefresh() {
        onRefresh();
    }

    public void reset() {
        mLoadStart = 0;
        mRefresh = false;
        mResultReported = false;
        mContentShownReported = false;
    }

    public void restart() {
        reset();
        onPageStart();
    }

    /**
     * The page is gone: nothing more is reported.
     */
    public void release() {
        mListener = null;
    }

    private void report(String status, String code, String message, String where) {
        if (mResultReported || mListener == null) {
            return;
        }
        mResultReported = true;
        BizLogBuilder log = newLog(status);
        if (code != null) {
            log.put("code", code);
        }
        if (message != null) {
            log.put("message", message);
        }
        if (where != null) {
            log.put("k1", where);
        }
        commit(log);
    }

    private BizLogBuilder newLog(String status) {
        long now = SystemClock.uptimeMillis();
        long pageStart = mNavigationStart > 0 ? mNavigationStart : mListener.getCreateTime(ACTION);
        BizLogBuilder log = BizLogBuilder.make(ACTION)
                .put("page", mPageName)
                .put("status", status)
                .put("duration", pageStart > 0 ? now - pageStart : 0)
                .put("load_duration", mLoadStart > 0 ? now - mLoadStart : 0)
                .put("preload", mPreload)
                .put("refresh", mRefresh);
        String pageName = mListener.getPageName();
        if (pageName != null && !pageName.isEmpty()) {
            log.put("page_name", pageName);
        }
        log.put(mListener.getBizLogBundle());
        if (mInflateCost > 0) {
            log.put("inflate_cost", mInflateCost);
        }
        if (mBizCompleteTime > 0) {
            log.put("biz_duration", mBizCompleteTime);
        }
        if (mCoreViewName != null) {
            log.put("core_view", mCoreViewName);
        }
        if (mWebViewType != null) {
            log.put("webview_type", mWebViewType);
        }
        return log;
    }

    private void commit(BizLogBuilder log) {
        try {
            log.commit();
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }
}
