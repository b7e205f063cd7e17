/*
 * Navigation interceptor that reroutes browser-page actions by their url. A url whose query has
 * pha=true is sent to the unified container page. Any other url goes to the plain browser, with
 * pha=true rewritten to pha=false. The url is read from the action params under url, then target,
 * then pha_fragment_uri, and actions for other targets pass through unchanged.
 */
package com.r2.diablo.container.adapter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;

public class PHANavInterceptor implements Navigation.Interceptor {
    @Override
    public boolean intercept(Chain chain, @Nullable NavigationActionCallback callback) {
        Navigation.Action action = chain.action();
        // Only the two browser targets are inspected, and either one can be switched to the other
        // route.
        boolean isBrowserPage = action.targetClassName.equals(PageRouterMapping.BROWSER_PHA.targetClassName)
                || action.targetClassName.equals(PageRouterMapping.BROWSER.targetClassName);
        if (isBrowserPage) {
            String url = action.params.getString("url");
            if (TextUtils.isEmpty(url)) {
                url = action.params.getString("target");
            }
            if (TextUtils.isEmpty(url)) {
                url = action.params.getString("pha_fragment_uri");
            }
            if (TextUtils.isEmpty(url)) {
                // With no url under any of the three keys, it returns true without calling
                // chain.proceed, so the chain stops here.
                return true;
            }
            Uri uri = Uri.parse(url);
            // isHierarchical guards getQueryParameter, which throws on opaque uris such as
            // mailto:x, and this makes the inner check below always true.
            boolean isHybrid = uri.isHierarchical() && "true".equals(uri.getQueryParameter("pha"));
            if (isHybrid) {
                if (uri.isHierarchical()) {
                    action.setTargetClassName(PageRouterMapping.PAGE_UNIFIED_CONTAINER.targetClassName);
                    // The url param is filled only when it is empty, so a url found under target
                    // or pha_fragment_uri is copied in and an existing url is kept.
                    if (TextUtils.isEmpty(action.params.getString("url", null))) {
                        action.params.putString("url", uri.toString());
                    }
                }

            } else {
                // 非 pha 页面改用普通浏览器打开
                if (PageRouterMapping.BROWSER_PHA.targetClassName.equals(action.targetClassName)) {
                    action.setTargetClassName(PageRouterMapping.BROWSER.targetClassName);
                }
                // Plain text replacement turns "a?pha=true&x=1" into "a?pha=false&x=1", and the
                // result always overwrites the url param, even when the url came from another key.
                String replacePageUrl = url.replace("pha=true", "pha=false");
                action.params.putString("url", replacePageUrl);
            }
        }
        return chain.proceed(action, callback);
    }

}
