/*
 * Implements ComponentRegistrar with an empty component list, so this registrar contributes no
 * components; @Keep protects the class from shrinking.
 */
package com.r2.diablo.base.security.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

/**
 * Registrar for DiablobaseSecurityKtx.
 *
 */
@Keep
public class DiablobaseSecurityKtxRegistrar : ComponentRegistrar {
    override fun getComponents() = emptyList<Component<*>>()
}
