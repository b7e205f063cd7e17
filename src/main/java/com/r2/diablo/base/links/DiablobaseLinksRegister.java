package com.r2.diablo.base.links;

import android.app.Application;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the links SDK.
 */
public class DiablobaseLinksRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-links";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseLinks.class)
                        .add(Dependency.required(Application.class))
                        .factory(container -> new DiablobaseLinks(container.get(Application.class)))
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
