package com.r2.diablo.oneprivacy.impl.uikit

class UikitConfigHolder() {

    companion object {

        /**
         * One shared config for the process; applyConfig replaces it for all later readers.
         */
        @JvmStatic
        var config: UikitConfig = UikitConfig(UikitConfig.UikitConfigBuilder())

        @JvmStatic
        fun applyConfig(uikitConfig: UikitConfig) {
            config = uikitConfig
        }
    }

}
