package com.r2.diablo.base.localstorage;

import android.content.Context;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the local storage SDK.
 */
public class DiablobaseLocalStorageRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-local-storage";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseLocalStorage.class)
                        .add(Dependency.required(Context.class))
                        .factory(container -> DiablobaseLocalStorage.makeComponentStorage())
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
