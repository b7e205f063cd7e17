/*
 * Exposes feature switches as static boolean getters, each reading one key from the PhaCore config
 * manager on every call with nothing cached, so a configuration change shows up at the next call.
 * Apart from the key, the only difference between getters is the hard-coded true or false each
 * passes as the second argument to getBooleanConfig.
 */
package com.taobao.pha.core.utils;

import com.taobao.pha.core.PhaCore;

public class FeatureFlags {
    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private FeatureFlags() {

    }

    public static boolean isBeforePageLoadEventEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enable_before_pageload_event", true);
    }

    public static boolean isDeferTabBarLoadingEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enable_defer_tab_bar_loading_v2", true);
    }

    public static boolean isFixSplashViewRemoveEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enableFixSplashViewRemove", true);
    }

    public static boolean isFixViewPagerFragmentEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("__enable_fix_viewpager_fragment__", true);
    }

    /**
     * Enabled only when the config key is true and the feature is also reported open for the app
     * context; because && short-circuits, isFeatureOpened is not called at all when
     * getBooleanConfig returns false.
     */
    public static boolean isPhaH5SwitchEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enable_pha_h5_switch", false) && PhaCore.getConfigManager().isFeatureOpened(PhaCore.getContext(), "enable_pha_h5_switch");
    }

    /**
     * This getter passes false, as do the H5 switch, non-full-screen splash view and fixed thread
     * pool getters; every other getter passes true.
     */
    public static boolean isInternalFspEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enableInternalFSP", false);
    }

    public static boolean isMtopSsrRequestEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("__enable_mtop_ssr_request__", true);
    }

    public static boolean isNonFullScreenSplashViewEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enable_non_full_screen_splash_view_v2", false);
    }

    public static boolean isOptimizeActionBarCostEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enableOptimizeActionBarCost", true);
    }

    public static boolean isRegisterJsApiInPhaEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enable_register_jsapi_in_pha", true);
    }

    public static boolean isResourcePrefetchesEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enable_resource_prefetches", true);
    }

    public static boolean isSsrSecurityConfigEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("__ssr_security_config__", true);
    }

    public static boolean isShowErrorViewEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("__enable_show_error_view__", true);
    }

    public static boolean isFixedThreadPoolEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enableUseFixedThreadPool", false);
    }

    public static boolean isWvExtensionEnabled() {
        return PhaCore.getConfigManager().getBooleanConfig("enable_wv_extension", true);
    }
}
