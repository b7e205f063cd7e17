package com.r2.diablo.base.monitor;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the monitor SDK.
 */
public class DiablobaseMonitorRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-monitor";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseMonitor.class)
                        .add(Dependency.required(DiablobaseApp.class))
                        .factory(container -> new DiablobaseMonitor(container.get(DiablobaseApp.class)))
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
