/*
 * Registrar for the analytics ktx package that contributes no components.
 */
package com.r2.diablo.base.analytics.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

/**
 * analytics-ktx 的占位组件注册器，不提供任何组件。
 */
@Keep
class DiablobaseAnalyticsKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> {
        // Returning an empty list means registering this adds nothing.
        return emptyList()
    }
}
