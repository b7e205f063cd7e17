package cn.brivovia.api.app;

import androidx.annotation.Keep;

/**
 * What the app offers its dynamic feature bundles: whether it is in the foreground, and which
 * bundles it can load.
 */
@Keep
public interface IAppBundleApi {
    boolean isAppForeground();

    String[] getDynamicBundleFeatures();
}
