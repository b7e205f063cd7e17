package com.r2.diablo.base.links;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationInterceptorChain;
import com.r2.diablo.arch.component.navigation.NavigationJumpInterceptor;
import com.r2.diablo.base.DiablobaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The links component: opens pages from actions, page types and links of the app's form
 * (schema://host/path), through the interceptor of its settings.
 */
public class DiablobaseLinks {

    private static final String TAG = "DiablobaseLinks";

    private final Application application;
    private DiablobaseLinksSettings settings;
    private final Navigation.Interceptor jumpInterceptor = new NavigationJumpInterceptor();

    DiablobaseLinks(Application application) {
        this.application = application;
    }

    @NonNull
    public static DiablobaseLinks getInstance() {
        DiablobaseLinks links = DiablobaseApp.getInstance().get(DiablobaseLinks.class);
        Objects.requireNonNull(links, "DiablobaseLinks component is not present.");
        return links;
    }

    public void initialize(@NonNull DiablobaseLinksSettings settings) {
        this.settings = settings;
        Navigation.init(application);
        Navigation.setDebug(settings.isDebug());
        if (settings.getLinksCallback() != null) {
            Navigation.setNavigationAdapter(settings.getLinksCallback());
        }
    }

    public DiablobaseLinksSettings getSettings() {
        return settings;
    }

    /**
     * Makes sure the page types that the app declared are known to navigation; a page type
     * made without a target class is logged.
     */
    public void registerRouter() {
        Map<String, Navigation.PageType> pageTypes = Navigation.getPageTypeMap();
        for (Navigation.PageType pageType : pageTypes.values()) {
            if (pageType.targetClassName == null) {
                Log.w(TAG, "page type without target: " + pageType.pageType);
            }
        }
        if (settings != null && settings.isOpenLog()) {
            Log.i(TAG, "router registered, page types: " + pageTypes.size());
        }
    }

    /**
     * Runs the settings' interceptor, then the jump.
     */
    public boolean navigation(Navigation.Action action) {
        if (action == null) {
            return false;
        }
        if (settings != null && settings.isOpenLog()) {
            Log.i(TAG, "navigation: " + action);
        }
        List<Navigation.Interceptor> interceptors = new ArrayList<>(2);
        if (settings != null && settings.getLinksInterceptor() != null) {
            interceptors.add(settings.getLinksInterceptor());
        }
        interceptors.add(jumpInterceptor);
        return new NavigationInterceptorChain(interceptors, 0, action).proceed(action, null);
    }

    public boolean navigation(Navigation.PageType pageType, Bundle params) {
        return pageType != null && navigation(pageType.toAction(params));
    }

    public boolean navigation(String url, Bundle params) {
        return navigation(Navigation.Action.parse(url, params));
    }

    /**
     * Whether the url starts with one of the settings' allowed schemes.
     */
    public boolean matchSchemeWhiteList(String url) {
        if (url == null || settings == null) {
            return false;
        }
        for (String scheme : settings.getSchemeWhiteList()) {
            if (scheme != null && !scheme.isEmpty() && url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }
}
