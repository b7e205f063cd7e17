package cn.brivovia.gamemanager.bootstrap.biz;

import android.net.Uri;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.navigation.GundamNavigationAdapter;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

/**
 * The app's navigation adapter: its links are brivovia://web.app.example/share?pageType=..., pages
 * open through the page framework, a web url opens in the in-app browser, and a page that cannot
 * be loaded falls back to the home page.
 */
public class NGNavigationAdapter extends GundamNavigationAdapter {

    private static final String URI_PREFIX = "brivovia://web.app.example/share?";

    @Override
    public String getUriPrefix() {
        return URI_PREFIX;
    }

    /**
     * The app's links carry no signature.
     */
    @Override
    public String getSignKey() {
        return null;
    }

    @Override
    public Navigation.Action defaultFallbackUrl() {
        return PageRouterMapping.HOME_SANDBOX.toAction();
    }

    @Override
    public String buildBrowserUrl(String normalUrl) {
        return URI_PREFIX + "pageType=" + PageRouterMapping.BROWSER.pageType + "&url=" + Uri.encode(normalUrl);
    }
}
