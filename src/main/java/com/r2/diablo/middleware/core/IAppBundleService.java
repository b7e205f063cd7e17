package com.r2.diablo.middleware.core;

/**
 * 动态模块对外暴露的服务接口的标记，通过 AppBundleNavigation#getService 获取
 */
public interface IAppBundleService {
}
