package com.r2.diablo.sdk.pha.adapter;

import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * A container that hands its bridge calls on to another bridge source.
 */
public interface IBridge2Source {

    /** the bridge source calls go to, or null */
    IWVBridgeSource getBridge();

    /** true when the container handled the back key */
    boolean back();
}
