/*
 * Holds a bundle's name and initialization flag for AabApplication, and resolves the bundle's
 * observer through AabApplicationRegistry by that name.
 */
package com.r2.diablo.middleware.core;

import registry.AabApplicationRegistry;

import android.os.Bundle;

/**
 * 维持 aab的外部上下文
 */
public abstract class AabBaseEngine {

    /**
     * False from construction until setInitialized; AabApplication sets it true right after
     * onCreated.
     */
    public boolean initialized;

    private String bundleName;

    public AabBaseEngine(String bundleName) {
        this.initialized = false;
        this.bundleName = bundleName;
    }

    /**
     * aab 的名称
     */
    public String getAppBundleName() {
        return bundleName;
    }

    /**
     * aab 监听的能力接口
     */
    public <T extends IAabModuleObserver> T getObserver() {
        // T is inferred from the caller's target type, so a mismatched observer type fails with
        // ClassCastException at the call site.
        return AabApplicationRegistry.getModuleObserver(getAppBundleName());
    }

    /**
     * aab安装是否完成
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 设置安装状态
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * 初始化
     */
    public abstract boolean onCreated(Bundle installBundle);

    /**
     * 上下文销毁
     */
    public abstract void onDestroy();

}
