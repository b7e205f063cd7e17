/*
 * Registrar for the config ktx package that contributes no components.
 */
package com.r2.diablo.base.config.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

/**
 * config-ktx 的占位组件注册器，不提供任何组件。
 */
@Keep
class DiablobaseRemoteConfigKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> {
        // Returning an empty list means registering this adds nothing.
        return emptyList()
    }
}
