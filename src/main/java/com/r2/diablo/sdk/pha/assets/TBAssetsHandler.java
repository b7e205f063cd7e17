package com.r2.diablo.sdk.pha.assets;

import com.taobao.pha.core.AssetLoader;
import com.taobao.pha.core.ui.view.IWebResourceResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves files of the app's assets to PHA pages.
 */
public class TBAssetsHandler extends AssetLoader {

    @Override
    public IWebResourceResponse getAssetResponse(String path) {
        final InputStream in = getAssetStream(path);
        if (in == null) {
            return null;
        }
        final String mimeType = path.endsWith(".js") ? "application/javascript"
                : path.endsWith(".css") ? "text/css"
                : path.endsWith(".json") ? "application/json" : "text/html";
        return new IWebResourceResponse() {
            @Override
            public String getMimeType() {
                return mimeType;
            }

            @Override
            public String getEncoding() {
                return "utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return new HashMap<>();
            }

            @Override
            public InputStream getData() {
                return in;
            }
        };
    }
}
