/*
 * Wraps one StateViewResource chosen through UikitConfigBuilder; without withResource it uses a
 * resource built from all builder defaults.
 */
package com.r2.diablo.oneprivacy.impl.uikit

class UikitConfig(
    builder: UikitConfigBuilder
) {

    /**
     * uikit 三歌状态view的资源配置
     */
    val resource: StateViewResource = builder.resource


    class UikitConfigBuilder {
        var resource = StateViewResource.StateViewResourceBuilder().build()

        fun build() = UikitConfig(this)

        fun withResource(stateViewResource: StateViewResource) = apply {
            this.resource = stateViewResource
        }
    }
}
