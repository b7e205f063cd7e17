package com.r2.diablo.base.image;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the image SDK.
 */
public class DiablobaseImageRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-image";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseImage.class)
                        .factory(container -> new DiablobaseImage())
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
