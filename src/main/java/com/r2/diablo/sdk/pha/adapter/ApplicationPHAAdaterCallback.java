package com.r2.diablo.sdk.pha.adapter;

import android.content.Context;
import android.os.Bundle;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.base.monitor.BizStatHandler;
import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;

import java.util.HashMap;

/**
 * What the host app supplies to PHA: its page and downgrade fragments, the mtop public
 * parameters, stats, and the web view PHA pages load into.
 */
public interface ApplicationPHAAdaterCallback {

    HashMap<String, String> adapterMtopClientPublicParamsCaller();

    Class<? extends BaseFragment> adapterPHAFragment();

    Class<? extends BaseFragment> adapterDowngradeFragment();

    Navigation.PageType adapterDowngradeRouterType();

    BizStatHandler adapterStatCallBack();

    void onAdapterDowngrade(String url, Bundle bundle);

    PHAWVUCWebView createAdapterWebView(Context context);
}
