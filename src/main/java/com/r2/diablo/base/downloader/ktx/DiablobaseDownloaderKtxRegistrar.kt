/*
 * Registers the downloader Kotlin extensions but contributes no components; @Keep stops code
 * shrinkers from removing or renaming the class.
 */
package com.r2.diablo.base.downloader.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

@Keep
class DiablobaseDownloaderKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> {
        return emptyList()
    }
}
