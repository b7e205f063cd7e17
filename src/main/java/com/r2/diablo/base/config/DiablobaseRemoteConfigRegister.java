package com.r2.diablo.base.config;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the remote config SDK.
 */
public class DiablobaseRemoteConfigRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-config";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseRemoteConfig.class)
                        .add(Dependency.required(DiablobaseApp.class))
                        .factory(container -> new DiablobaseRemoteConfig(container.get(DiablobaseApp.class)))
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
