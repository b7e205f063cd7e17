/*
 * Base Application for an app bundle that gives each bundle name one AabBaseEngine. onCreate
 * reuses the engine from DynamicLoadingSupport if AabApplicationRegistry reports the bundle
 * installed. Otherwise it creates the engine, runs onCreated with the install Bundle, marks it
 * initialized, registers a provider for it, then records this application and binds its module
 * observer. Subclasses supply the bundle name, the engine and the module interface.
 */
package com.r2.diablo.middleware.core;

import registry.AabApplicationRegistry;

import android.app.Application;
import android.os.Bundle;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.DynamicLoadingSupport;
import com.r2.diablo.base.inject.Provider;
import com.r2.diablo.middleware.core.common.SplitLog;

/**
 * 加载aab的Application
 */
public abstract class AabApplication extends Application {

    private static final String TAG = "AabApplication";

    /**
     * Set in onCreate, either looked up for an installed bundle or created by
     * createAppBundleEngine.
     */
    public AabBaseEngine engine;

    /**
     * Nothing is registered or bound when getAabModuleInterface returns null.
     */
    private void bindAabModules(String bundleName) {
        Class<? extends IAabModuleObserver> moduleClass = getAabModuleInterface();
        if (null != moduleClass) {
            AabApplicationRegistry.registerModuleInterface(bundleName, moduleClass);
            AabApplicationRegistry.bindModuleObserver(bundleName);
        }
    }

    public IAabModuleObserver getAabModuleObserver() {
        return AabApplicationRegistry.getModuleObserver(getBundleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String bundleName = getBundleName();
        // 如果已经安装
        if (AabApplicationRegistry.isBundleInstalled(bundleName)) {
            // An installed bundle reuses the registered engine and returns before anything is
            // created or re-registered.
            engine = DiablobaseApp.getInstance().get(DynamicLoadingSupport.class).get(bundleName, AabBaseEngine.class);
            SplitLog.d(TAG,"isInstallBundle:"+bundleName);
            return;
        }
        // 未安装，进行一次安装绑定
        if (engine == null) {
            engine = createAppBundleEngine(bundleName);
            // 初始化入参
            Bundle bundle = getInstallBundle();
            // A null install Bundle becomes an empty one, so onCreated always receives a non-null
            // argument.
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The boolean returned by onCreated is not checked; the engine is marked initialized
            // either way.
            engine.onCreated(bundle);
            engine.setInitialized(true);

            // The provider reads the engine field at each get, so it returns whatever engine
            // currently holds.
            Provider<AabBaseEngine> provider = new Provider<AabBaseEngine>() {
                @Override
                public AabBaseEngine get() {
                    return engine;
                }
            };
            DiablobaseApp.getInstance().get(DynamicLoadingSupport.class).registerDynamicComponent(bundleName, AabBaseEngine.class, provider);
            // 将AabApplication记录到Application注册表
            AabApplicationRegistry.registerApplication(bundleName, this);
            bindAabModules(bundleName);
        }
    }

    /**
     * 创建a aab层面的上下文Context
     */
    public abstract AabBaseEngine createAppBundleEngine(String bundleName);

    /**
     * aab的上下文名称
     */
    public abstract String getBundleName();

    /**
     * aab安装时的入参
     */
    public Bundle getInstallBundle() {
        return null;
    }

    /**
     * aab对外提供的功能
     */
    public abstract Class<? extends IAabModuleObserver> getAabModuleInterface();
}
