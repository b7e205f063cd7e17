package com.r2.diablo.sdk.pha.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;

import nav.container.ContainerPageConfig;

/**
 * Sends a navigation to the PHA container on as a plain H5 page ("pha=false") while PHA is not
 * ready; with an app callback, to the callback's downgrade fragment.
 */
public class PHANavigationCheckInterceptor implements Navigation.Interceptor {

    private final ApplicationPHAAdaterCallback mCallback;
    private final ContainerPageConfig mConfig;

    public PHANavigationCheckInterceptor(ApplicationPHAAdaterCallback callback) {
        mCallback = callback;
        mConfig = null;
    }

    public PHANavigationCheckInterceptor(ContainerPageConfig config) {
        mCallback = null;
        mConfig = config;
    }

    private String phaClassName() {
        if (mCallback != null) {
            return mCallback.adapterPHAFragment().getName();
        }
        return mConfig.getPageType().targetClassName;
    }

    @Override
    public boolean intercept(Chain chain, @Nullable NavigationActionCallback callback) {
        Navigation.Action action = chain.action();
        if (action != null && action.params != null && !PHAInitializer.isInitialized()
                && TextUtils.equals(phaClassName(), action.targetClassName)) {
            Bundle params = action.params;
            String url = params.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String downgradeUrl = uri.isHierarchical() ? uri.getQueryParameter("downgradeUrl") : null;
                params.putString("url", !TextUtils.isEmpty(downgradeUrl) ? downgradeUrl : url.replace("pha=true", "pha=false"));
            }
            if (mCallback != null) {
                action = new Navigation.Action(mCallback.adapterDowngradeFragment().getName(), params);
            }
        }
        return chain.proceed(action, callback);
    }
}
