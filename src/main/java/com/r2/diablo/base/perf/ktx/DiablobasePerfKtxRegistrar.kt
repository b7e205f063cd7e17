/*
 * Implements ComponentRegistrar for the perf ktx package with an empty component list; unlike the
 * sibling registrars this class is internal.
 */
package com.r2.diablo.base.perf.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

/**
 * Registrar for DiablobasePerfKtx.
 *
 * @internal
 */
@Keep
internal class DiablobasePerfKtxRegistrar : ComponentRegistrar {
    override fun getComponents() = emptyList<Component<*>>()
}
