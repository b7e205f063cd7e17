/*
 * Starts the mourning-day config listener and registers the grayscale activity callbacks on the
 * application, which affects activities created afterwards.
 */
package app.grayscale;

import app.prefs2.SdkEnvironment;

import cn.brivovia.library.config.MourningDayConfig;

public class MourningDayInitializer {
    // 整个app界面变灰
    public static final void init() {
        MourningDayConfig.getInstance().registerConfigListener();
        SdkEnvironment.getInstance().getApplication().registerActivityLifecycleCallbacks(new GrayScaleActivityCallbacks());
    }
}
