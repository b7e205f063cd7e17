/*
 * Reads bundled assets through IoUtils, as a stream or as a string. It also caches the bridge
 * script text in a static field shared by all instances.
 */
package com.taobao.pha.core;

import com.taobao.pha.core.ui.view.IWebResourceResponse;
import com.taobao.pha.core.utils.IoUtils;

import java.io.InputStream;

/**
 * 加载assets的工具类
 */
public class AssetLoader {
    public static final String BRIDGE_JS = "pha-bridge.js";
    private static volatile String sContent = null;

    public InputStream getAssetStream(String path) {
        return IoUtils.openAsset(path);
    }

    public String getAsset(String path) {
        return IoUtils.readAssetAsString(path);
    }

    public IWebResourceResponse getAssetResponse(String path) {
        return null;
    }

    /**
     * The first non-null read is kept; while reads return null, each call reads again.
     */
    public String getBridgeJSContent() {
        if (sContent == null) {
            synchronized (AssetLoader.class) {
                sContent = getAsset(BRIDGE_JS);
            }
        }

        return sContent;
    }
}
