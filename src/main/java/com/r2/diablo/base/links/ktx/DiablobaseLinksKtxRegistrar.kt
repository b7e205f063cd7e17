package com.r2.diablo.base.links.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

@Keep
class DiablobaseLinksKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> {
        return emptyList()
    }
}
