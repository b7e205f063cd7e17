package com.r2.diablo.base.image.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

@Keep
class DiablobaseImageKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> {
        return emptyList()
    }
}
