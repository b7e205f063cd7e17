package cn.brivovia.gamemanager.bootstrap.biz;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import app.pullup.PullUpInfo;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.navigation.GundamNavigationAdapter;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

/**
 * The app's navigation adapter: its links are brivovia://web.app.example/share?pageType=..., and
 * the pull-up links portalapp://web.portal.example/share?pageType=... too; pages open through the
 * page framework, a web url opens in the in-app browser, and a page that cannot
 * be loaded falls back to the home page.
 */
public class NGNavigationAdapter extends GundamNavigationAdapter {

    private static final String URI_PREFIX = "brivovia://web.app.example/share?";

    @Override
    public String getUriPrefix() {
        return URI_PREFIX;
    }

    @Override
    public List<String> getUriPrefixs() {
        List<String> list = super.getUriPrefixs();
        list.add(PullUpInfo.URI_PREFIX);
        return list;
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

    /**
     * An http(s) link of the share hosts becomes the app's link of its page; any other web url
     * opens in the in-app browser.
     */
    @Override
    public Navigation.Action transformUnknownUri(Uri uri, Bundle params) {
        if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return null;
        }
        return Navigation.Action.parse(toPullUpUri(uri.toString(), null), params);
    }

    @Override
    public String buildBrowserUrl(String normalUrl) {
        return URI_PREFIX + Navigation.KEY_PAGE_TYPE + "=" + PageRouterMapping.BROWSER.pageType + "&url=" + Uri.encode(normalUrl);
    }
}
