/*
 * Appends tracking spm data to URLs. For navigation actions, it registers the destination page as
 * a node in the page chain, keyed by the action's spm parameter.
 */
package bridge;

import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import com.r2.diablo.arch.component.navigation.Navigation;

import page.chain.PageChainManager;

import track.metalog.MetaLogTracker;

public class NavigationSpmUtil {
    public static final String ARGS_SPM = "spm";

    public static String resolveSpm(String url) {
        return MetaLogTracker.appendSpmToUrl(url);
    }


    public static void reportSpm(Navigation.Action action) {
        // Nothing is reported when the action or its params are null, when the target is the
        // browser or fullscreen page, or when the spm argument is empty.
        if (action != null && action.params != null) {
            if (TextUtils.equals(action.targetClassName, PageRouterMapping.BROWSER.targetClassName)) {
                return;
            }
            if (TextUtils.equals(action.targetClassName, PageRouterMapping.FULLSCREEN.targetClassName)) {
                return;
            }
            String newPageSpm = action.params.getString(ARGS_SPM, "");
            if (!TextUtils.isEmpty(newPageSpm)) {
                // 跳转数据上报到PageChain
                PageChainManager.getInstance().registerNode(MetaLogTracker.parsePageNode(action, newPageSpm));
            }
        }
    }
}
