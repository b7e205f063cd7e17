/*
 * A navigation interceptor that sends requests for the home page to the generic second-level page
 * when the requested tabId belongs to a feature in the configured second-page list. The matching
 * feature's class name and tab name become the "class_name" and "title" arguments. Any other
 * navigation, or a tab that no configured feature matches, goes on down the chain unchanged.
 */
package cn.brivovia.library.featurelist.navigationintercaeptor;

import androidx.annotation.Nullable;

import app.feature.FeatureListManager;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.featurelist.pojo.FeatureConfig;
import cn.brivovia.library.featurelist.pojo.FeatureListConfig;

import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;

public class FeatureListInterceptor implements Navigation.Interceptor {
    @Override
    public boolean intercept(Navigation.Interceptor.Chain chain, @Nullable NavigationActionCallback callback) {
        Navigation.Action action = chain.action();
        // Only navigations that target the home class by its exact fully qualified name are
        // checked.
        if ("cn.brivovia.gamemanager.modules.main.home.HomeFragment".equals(action.targetClassName)) {
            String tabId = action.params.getString("tabId");
            FeatureListConfig config = FeatureListManager.INSTANCE.getConfig();
            if (config != null && config.getSecondPageFeatureList() != null) {
                for (FeatureConfig featureConfig : config.getSecondPageFeatureList()) {
                    // The first feature whose tabId matches wins. The call is made on the
                    // configured value, so a null tabId in the request simply matches nothing.
                    if (featureConfig.getRegisterInfo().getTabId().equals(tabId)) {
                        PageRouterMapping.SECOND_LEVEL_PAGE.jumpTo(new BundleBuilder()
                                .putString("class_name", featureConfig.getRegisterInfo().getClassName())
                                .putString("title", featureConfig.getRegisterInfo().getTabName())
                                .create());
                        // Returning true ends the chain, so the home page is never opened for this
                        // request.
                        return true;
                    }
                }
            }
        }

        return chain.proceed(action, callback);
    }
}
