package com.r2.diablo.arch.ability.kit;

import android.content.Context;

import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * Where an ability runs: the bridge source its calls act on, its context, and the page it is on
 * (name and spm) for the stats of what it opens.
 */
public interface IAbilityBridgeSource {

    IWVBridgeSource getBridgeSource();

    Context getContext();

    String getPageName();

    String getPageSpm();
}
