package com.r2.diablo.base.components;

import java.util.List;

/**
 * Hands its SDK's components to a DiablobaseApp. Registrar classes are listed in
 * DiablobaseOptions.Builder.setComponentList and made with their no-argument constructor.
 */
public interface ComponentRegistrar {

    List<Component<?>> getComponents();
}
