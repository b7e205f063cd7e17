package com.r2.diablo.base.analytics;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the analytics SDK.
 */
public class DiablobaseAnalyticsRegistrar implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-analytics";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseAnalytics.class)
                        .factory(container -> new DiablobaseAnalytics())
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
