/*
 * Callback told how long a page's business loading took, once that loading completes.
 */
package bridge;

/**
 * 页面加载完成
 */
public interface PageLoadBizListener {

    void onPageLoadBizComplete(long loadCost);
}
