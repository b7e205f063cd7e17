package com.r2.diablo.middleware.core;

/**
 * 动态模块（aab）对外提供能力的入口，由模块在 AabApplication#getAabModuleInterface 中给出，
 * 安装时用无参构造创建一次
 */
public interface IAabModuleObserver {

    /**
     * 返回模块对该服务接口的实现，模块不提供时返回 null
     */
    <T extends IAppBundleService> T getAppBundleService(Class<T> serviceClass);
}
