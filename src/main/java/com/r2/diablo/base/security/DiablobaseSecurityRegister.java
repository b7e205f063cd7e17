package com.r2.diablo.base.security;

import android.content.Context;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the security SDK.
 */
public class DiablobaseSecurityRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-security";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseSecurity.class)
                        .add(Dependency.required(Context.class))
                        .factory(container -> new DiablobaseSecurity(container.get(Context.class)))
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
