/*
 * Navigation interceptor that makes sure a target's dynamic feature split is installed before
 * routing to it. It maps the action's target class to a split name through SplitLibraryHelper, and
 * targets with no split pass straight down the chain. When the split is installed, the split name
 * is added to the action as "diablo_dynamic_feature" and the chain proceeds. Otherwise the split
 * is installed asynchronously and, on success, a copy of the action carrying that parameter is
 * dispatched again through Navigation.jumpTo.
 */
package com.r2.diablo.appbundle;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.lansarex.SplitLibraryHelper;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfo;
import com.r2.diablo.middleware.installer.DynamicFeatureInstallerEvent;

import ralledex.DynamicFeatureInstaller;

import log.Logger2;

public class AabNavigationCheckInterceptor implements Navigation.Interceptor {

    private static final String TAG = "AabNavigation";

    /**
     * Returns the name of the split that contains target, or an empty string when no split claims
     * it; intercept treats an empty name as plain, non-bundle navigation.
     */
    private String getDynamicFeatureName(String target) {
        SplitInfo splitInfo = SplitLibraryHelper.findSplitInfoByAnyName(DiablobaseApp.getInstance().getApplicationContext(), target);
        if (splitInfo != null) {
            return splitInfo.getSplitName();
        } else {
            Logger2.warn("AabNavigation==>Nav to can not find Bundle with target " + target);
            return "";
        }
    }

    @Override
    public boolean intercept(Navigation.Interceptor.Chain chain, @Nullable NavigationActionCallback callback) {
        boolean res = false;
        Navigation.Action action = chain.action();
        String dynamicFeatureName = getDynamicFeatureName(action.targetClassName);
        if (!TextUtils.isEmpty(dynamicFeatureName)) {
            Logger2.info("AabNavigation==>Nav to " + action.targetClassName + " of Dynamic Feature:" + dynamicFeatureName);
            boolean isInstallFeature = DynamicFeatureInstaller.isSplitInstalled(dynamicFeatureName);
            if (isInstallFeature) {
                Logger2.info("AabNavigation==>Nav to isInstallFeature=true");
                // 模块安装完成
                action.addStringParam("diablo_dynamic_feature", dynamicFeatureName);
                res = chain.proceed(action, callback);
            } else {
                // The deferred jump uses the action returned by copy(), with the feature parameter
                // added to it; the chain's own action is not changed on this path.
                Navigation.Action action1 = chain.action().copy();
                action1.addStringParam("diablo_dynamic_feature", dynamicFeatureName);
                // The second argument false requests a non-silent install. The listener expects a
                // DynamicFeatureInstallerEvent under "installResult"; a Bundle without that key is
                // logged as a network problem, and every non-success path ends only in the failure
                // log, with no navigation and no call to callback.
                DynamicFeatureInstaller.installModule(dynamicFeatureName, false, new IResultListener() {
                    @Override
                    public void onResult(Bundle values) {
                        if (values != null && values.containsKey("installResult")) {
                            DynamicFeatureInstallerEvent event = (DynamicFeatureInstallerEvent) values.getSerializable("installResult");
                            if (event != null && event.isSuccess()) {
                                Navigation.jumpTo(action1, false);
                                Logger2.warn("AabNavigation==>Nav to 安装Bundle成功,继续路由");
                                return;
                            }
                        } else if (values != null && !values.containsKey("installResult")) {
                            Logger2.warn("AabNavigation==>网络状态无法下载bundle=");
                        }
                        Logger2.warn("AabNavigation==>Nav to 安装Bundle失败=");
                    }
                });
                // Returning true here without calling proceed ends this pass through the chain;
                // navigation resumes only from the listener above, and only if the install
                // succeeds.
                res = true;
            }
        } else {
            res = chain.proceed(action, callback);
        }
        return res;
    }
}
