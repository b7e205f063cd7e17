/*
 * Registers one library-version component for the core-ktx library, named by this package's
 * LIBRARY_NAME constant.
 */
package com.r2.diablo.base

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar
import com.r2.diablo.base.platforminfo.LibraryVersionComponent

/**
 * 组件注册器，向 Diablobase 注册 core-ktx 库的版本信息。
 */
@Keep
class DiablobaseCommonKtxRegistrar : ComponentRegistrar {
    /**
     * Builds a new one-element list on each call.
     */
    override fun getComponents(): List<Component<*>> =
        listOf(
            LibraryVersionComponent.create(
                LIBRARY_NAME,
                "1.0.6.22-202312251738-SNAPSHOT"
            )
        )
}
