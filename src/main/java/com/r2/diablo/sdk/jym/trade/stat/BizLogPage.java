package com.r2.diablo.sdk.jym.trade.stat;

import app.activity.BundleWrapper;

/**
 * 页面日志管理接口
 */
public interface BizLogPage {

    /**
     * 获取页面信息。
     */
    String getBizLogPageName();

    /**
     * 获取页面参数包装对象，提取spm等参数需要此方法。
     */
    BundleWrapper getBizLogPageBundleWrapper();
}
