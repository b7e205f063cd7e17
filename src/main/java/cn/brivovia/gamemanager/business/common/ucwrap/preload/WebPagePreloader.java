package cn.brivovia.gamemanager.business.common.ucwrap.preload;

import android.text.TextUtils;

import app.zendalin.WebViewPreloader;

/**
 * 提前把 H5 页面渲染好, 打开时直接取用
 */
public class WebPagePreloader {

    /** 预渲染的页面保留 5 分钟 */
    private static final int PRELOAD_TTL_SECONDS = 5 * 60;
    /** 优先级: 1 马上渲染, 更大的等主线程空闲时再渲染 */
    public static final int PRIORITY_IMMEDIATE = 1;

    private static final WebPagePreloader INSTANCE = new WebPagePreloader();

    public static WebPagePreloader getInstance() {
        return INSTANCE;
    }

    public void addIntoPreload(String url, int priority) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewPreloader.preRender(url, priority <= PRIORITY_IMMEDIATE, PRELOAD_TTL_SECONDS);
    }
}
