package com.r2.diablo.base.localstorage.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

@Keep
class DiablobaseLocalStorageKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> {
        return listOf()
    }
}
