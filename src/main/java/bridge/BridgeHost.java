package bridge;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Page container that bridge calls act on. It covers page lifecycle, navigation, and delivering
 * events and callbacks back to H5.
 */
public interface BridgeHost {

    /**
     * 关闭当前页面
     */
    void close();

    View getSourceView();

    Bundle getSourceBundle();

    Context getContext();

    /**
     * 重新载入当前页面
     */
    void reload();

    /**
     * 页面加载完成
     *
     * @param url   url
     * @param title title
     */
    void onPageLoadComplete(String url, String title);

    /**
     * 页面加载完成
     */
    void onPageLoadComplete(String url, String title, String uaId, String uaExt);

    /**
     * 页面加载完成
     *
     * @param params 页面打开参数
     */
    void onPageLoadComplete(Bundle params);

    /**
     * 向H5发送页面事件通知
     *
     * @param event  事件名称
     * @param params 事件参数
     */
    void onBridgeEvent(String event, Object params, Object state);

    /**
     * 方法回调函数
     *
     * @param callbackId 回调ID
     * @param args       回调参数
     */
    void onBridgeCallback(String callbackId, Object args);

    /**
     * 页面是否在前台
     */
    boolean isForeground();

    /**
     * 拦截Back事件
     */
    void interceptBack(boolean enable);

    void setViewPageDisableTouchScroll(boolean disable);

    void switchToTab(String tab, int want);

    void pullRefresh(String refreshMode, int refreshInterval);

    String getWebPageUrl();

    void setTitle(String title);

    /**
     * 获取Page类型
     *
     * @return Fragment、WindVane等
     */
    String getSourceType();
}
