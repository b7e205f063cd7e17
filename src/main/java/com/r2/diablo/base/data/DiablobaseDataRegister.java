package com.r2.diablo.base.data;

import android.content.Context;

import com.r2.diablo.base.DiablobaseOptions;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the data SDK.
 */
public class DiablobaseDataRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-data";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseData.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseOptions.class))
                        .factory(container -> new DiablobaseData(container.get(Context.class), container.get(DiablobaseOptions.class)))
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
