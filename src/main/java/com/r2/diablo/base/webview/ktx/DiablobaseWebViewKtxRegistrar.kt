/*
 * Implements ComponentRegistrar with an empty component list, so this registrar contributes no
 * components; @Keep protects the class from shrinking.
 */
package com.r2.diablo.base.webview.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

/**
 * Registrar for DiablobaseWebViewKtx.
 *
 */
@Keep
public class DiablobaseWebViewKtxRegistrar : ComponentRegistrar {
    override fun getComponents() = emptyList<Component<*>>()
}
