package com.r2.diablo.base.eventbus;

import android.content.Context;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.eventbus.core.LiveEventBusCore;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the event bus SDK.
 */
public class DiablobaseEventBusRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-eventbus";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseEventBus.class)
                        .add(Dependency.required(Context.class))
                        .factory(container -> {
                            LiveEventBusCore.get().registerReceiver(container.get(Context.class));
                            return new DiablobaseEventBus();
                        })
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
