// Stand-in for the UC WebView core settings: the download addresses of the core libraries. The
// release address of each ABI is the one used.
package com.taobao.uc;

public class UCSoSettings {
    private static final UCSoSettings INSTANCE = new UCSoSettings();

    public volatile String UC_CORE_URL_32;
    public volatile String UC_CORE_URL_64;
    public volatile String UC_CORE_URL_DEBUG_32;
    public volatile String UC_CORE_URL_DEBUG_64;

    public static UCSoSettings getInstance() {
        return INSTANCE;
    }

    public UCSoSettings setUCCoreDebug32(String url) {
        UC_CORE_URL_DEBUG_32 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease32(String url) {
        UC_CORE_URL_32 = url;
        return this;
    }

    public UCSoSettings setUCCoreDebug64(String url) {
        UC_CORE_URL_DEBUG_64 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease64(String url) {
        UC_CORE_URL_64 = url;
        return this;
    }
}
