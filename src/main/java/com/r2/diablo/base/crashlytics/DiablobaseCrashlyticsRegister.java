package com.r2.diablo.base.crashlytics;

import android.content.Context;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the crashlytics SDK.
 */
public class DiablobaseCrashlyticsRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-crashlytics";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseCrashlytics.class)
                        .add(Dependency.required(Context.class))
                        .factory(container -> new DiablobaseCrashlytics(container.get(Context.class)))
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
