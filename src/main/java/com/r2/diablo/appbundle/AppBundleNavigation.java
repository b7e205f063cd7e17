/*
 * Static entry points for working with dynamic feature splits from app code. init wires the pieces
 * together: it adds AabNavigationCheckInterceptor to Navigation, registers the JS bridge and
 * observes install events on the event bus. findInstalledApplication and loadApplication return a
 * split's entry AabApplication from AabApplicationRegistry, and loadApplication installs the split
 * first when needed. getService maps a service interface to the split that declares it and asks
 * that split's module observer for an implementation, falling back to AxisRegistry for services
 * outside any split.
 */
package com.r2.diablo.appbundle;

import registry.AabApplicationRegistry;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.axis.AxisRegistry;

import app.lansarex.SplitLibraryHelper;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.eventbus.DiablobaseEventBus;
import com.r2.diablo.middleware.core.AabApplication;
import com.r2.diablo.middleware.core.AabModulesLoadCallBack;
import com.r2.diablo.middleware.core.IAabModuleObserver;
import com.r2.diablo.middleware.core.IAppBundleService;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfo;
import com.r2.diablo.middleware.installer.DynamicFeatureInstallerEvent;

import ralledex.DynamicFeatureInstaller;

import log.Logger2;

import util.thread.ThreadUtils2;

public class AppBundleNavigation {

    /**
     * Log tag used by findBundleNameForService.
     */
    public static final String TAG = "AabNav";

    /**
     * 查看已经安装的动态化模块
     * @param appName : Bundle模块名称
     * @return AabApplication: 返回动态模块的入口Application，未安装或其他异常返回null
     */
    public static AabApplication findInstalledApplication(@NonNull String appName) {
        //检查模块是否安装
        boolean isInstallFeature = DynamicFeatureInstaller.isSplitInstalled(appName);
        // Returns null both when the split is not installed and when it is installed but has no
        // registered application.
        if (isInstallFeature) {
            return AabApplicationRegistry.getApplication(appName);
        }
        return null;
    }

    /**
     * 根据App Bundle的特征信息加载App Bundle的入口Application，如果未安装则进行下载，已安装则直接返回
     * @param appName App Bundle的标记名称
     * @param loadType App Bundle的加载类型
     * @param callback 加载结果回调
     */
    public static void loadApplication(@NonNull final String appName, AppBundleLoadType loadType, @NonNull final AabModulesLoadCallBack callback) {
        //检查模块是否安装
        boolean isInstallFeature = DynamicFeatureInstaller.isSplitInstalled(appName);
        // An installed split is answered synchronously on the calling thread; callers must accept
        // onSuccess(null) when the registry has no application for it.
        if (isInstallFeature) {
            AabApplication installedApplication = AabApplicationRegistry.getApplication(appName);
            if (installedApplication != null) {
                callback.onSuccess(installedApplication);
            } else {
                callback.onSuccess(null);
            }
        } else {
            // For a missing split the installModule call is posted to the main thread, and only
            // LOAD_INSTALL_SILENCE requests a silent install.
            ThreadUtils2.postToMain(new Runnable() {
                @Override
                public void run() {
                    // 模块未安装完成
                    Logger2.info("AabNav==>Nav to isInstallFeature=false");
                    DynamicFeatureInstaller.installModule(appName, loadType == AppBundleLoadType.LOAD_INSTALL_SILENCE, new IResultListener() {
                        @Override
                        public void onResult(Bundle values) {
                            // A successful event gives onSuccess with the registered application
                            // or null, and a failed event gives onFailed with its message. A null
                            // event gives a generic failure, and a Bundle without "installResult"
                            // gives a network message. A null Bundle calls neither method.
                            if (values != null && values.containsKey("installResult")) {
                                DynamicFeatureInstallerEvent event = (DynamicFeatureInstallerEvent) values.getSerializable("installResult");
                                if (event != null) {
                                    if (event.isSuccess()) {
                                        AabApplication installedApplication = AabApplicationRegistry.getApplication(appName);
                                        if (installedApplication != null) {
                                            callback.onSuccess(installedApplication);
                                        } else {
                                            callback.onSuccess(null);
                                        }
                                    } else {
                                        callback.onFailed(event.getMessage());
                                    }
                                } else {
                                    callback.onFailed("安装失败");
                                }
                            } else if (values != null && !values.containsKey("installResult")) {
                                callback.onFailed("网络未连接，请检查网络设置");
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * 查找对应服务的App Bundle
     *
     * @param serviceClass Bundle服务
     * @return T 服务代理
     */
    public static <T extends IAppBundleService> T getService(Class<T> serviceClass) {
        // The service class is looked up by its fully qualified name among split components; an
        // empty name means no split declares it.
        String targetName = findBundleNameForService(serviceClass.getName());
        // Once a split claims the service, the result is null unless the split is installed, has a
        // registered application and has a module observer; AxisRegistry is not tried in that
        // case.
        if (!TextUtils.isEmpty(targetName)) {
            boolean isInstallFeature = DynamicFeatureInstaller.isSplitInstalled(targetName);
            if (isInstallFeature) {
                AabApplication installedApplication = AabApplicationRegistry.getApplication(targetName);
                if (installedApplication != null) {
                    // 模块安装完成
                    Logger2.info("AabNav==>Nav to isInstallFeature=true");
                    // 优先从注册的服务列表获取对应的对象，这个是需要使用AabApplication注册的服务会优先获取
                    IAabModuleObserver appBundleObserver = AabApplicationRegistry.getModuleObserver(targetName);
                    if (appBundleObserver != null) {
                        return appBundleObserver.getAppBundleService(serviceClass);
                    }
                }
            } else {
                return null;
            }
            return null;
        }
        // Services not tied to any split come from AxisRegistry. The cast to T is unchecked, so a
        // binder of the wrong type fails only where the caller uses it.
        Object service1 = AxisRegistry.getBinder(serviceClass);
        return (T)service1;
    }



    private static String findBundleNameForService(String service) {
        SplitInfo splitInfo = SplitLibraryHelper.findSplitInfoByComponent(DiablobaseApp.getInstance().getApplicationContext(), service);
        if (splitInfo != null) {
            return splitInfo.getSplitName();
        } else {
            Log.e(TAG, "==>Axis to can not find Bundle with service " + service);
            return "";
        }
    }

    /**
     * 初始化Navigation的拦截器
     */
    public static void init() {
        // Adds the interceptor that gates navigation on split installation, then registers the
        // "DiabloAppBundle" bridge.
        Navigation.addInterceptor(new AabNavigationCheckInterceptor());
        AppBundleJsBridge.register();
        // observeForever keeps this observer until it is removed explicitly, and it only logs the
        // success or failure of each install event posted under "diablo_app_bundle_installer_key".
        DiablobaseEventBus.getInstance().getLiveDataObservable("diablo_app_bundle_installer_key", DynamicFeatureInstallerEvent.class).observeForever(new Observer<DynamicFeatureInstallerEvent>() {

            @Override
            public void onChanged(DynamicFeatureInstallerEvent event) {
                if (event.isSuccess()) {
                    Logger2.warn("AppBundle拉起Navigation统跳继续");
                } else if (!event.isSuccess()){
                    Logger2.warn("AppBundle拉起Navigation统跳错误");
                }
            }
        });
    }

}
