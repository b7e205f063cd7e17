package com.r2.diablo.oneprivacy.impl.uikit

class UikitConfigHolder private constructor() {

    private var uikitConfig: UikitConfig = UikitConfig(UikitConfig.UikitConfigBuilder())

    /**
     * The state-view resources of the current config, read anew on each access.
     */
    val config: StateViewResource
        get() = uikitConfig.resource

    companion object {

        private val instance = UikitConfigHolder()

        @JvmStatic
        fun getInstance(): UikitConfigHolder = instance

        /**
         * One shared config for the process; setConfig replaces it for all later readers.
         */
        @JvmStatic
        fun setConfig(uikitConfig: UikitConfig) {
            instance.uikitConfig = uikitConfig
        }

        @JvmStatic
        fun applyConfig(uikitConfig: UikitConfig) {
            setConfig(uikitConfig)
        }
    }

}
