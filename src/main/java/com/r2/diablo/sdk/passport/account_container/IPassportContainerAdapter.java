package com.r2.diablo.sdk.passport.account_container;

import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter;
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig;

/**
 * 需要SDK接入方提供的适配器：PassportAccountManager.init 收下它，容器和页面经它取得导航、状态、
 * Web 容器等能力。除 getLoginOpenConfig 外都可返回 null。
 */
public interface IPassportContainerAdapter {

    INavigatorAdapter getNavigatorAdapter();

    INativeStateAdapter getNativeStateAdapter();

    LoginOpenConfig getLoginOpenConfig();

    OldLoginStGetter getOldLoginStGetter();

    IExternalAbilityAdapter getExternalAbilityAdapter();

    IWebContainerAdapter getWebContainerAdapter();

    IMTopParamsAdapter getMTopParamsAdapter();
}
