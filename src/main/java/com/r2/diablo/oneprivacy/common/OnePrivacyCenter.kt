/*
 * Holds one shared privacy configuration and passes each part of it to the uikit, protocol and
 * permission modules. updateConfigs creates a default PrivacyCenterConfig on its first call. For
 * each non-null argument, it stores the value on that config and forwards it to the matching
 * holder or facade. Null arguments leave earlier values untouched. The single instance is created
 * lazily and returned by getInstance.
 */
package com.r2.diablo.oneprivacy.common

import app.permission2.PermissionHelper
import app.permission2.PrivacyPermissionOptions
import belnotro.PrivacyCenterConfig
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfig
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfigHolder
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolFacade
import privacy.config.BelnoTro

class OnePrivacyCenter {

    /**
     * 所有的配置，统一配置到这里
     */
    var config: PrivacyCenterConfig? = null
        internal constructor()

    /**
     * 传入 Uikit、Protocol、Permission 需要的配置数据
     */
    fun updateConfigs(
        quabeVioConfig: UikitConfig? = null,
        privacyProtocolConfig: BelnoTro? = null,
        privacyPermissionConfig: PrivacyPermissionOptions? = null
    ) {
        // 所有的配置，统一配置到这里
        if (config == null) {
            // Built only once, so values stored by earlier calls survive later partial updates.
            config = PrivacyCenterConfig.Builder().build()
        }

        if (quabeVioConfig != null) {
            config?.uikitConfig = quabeVioConfig
            UikitConfigHolder.setConfig(quabeVioConfig)
        }

        if (privacyProtocolConfig != null) {
            config?.protocolConfig = privacyProtocolConfig
            PrivacyProtocolFacade.setProtocolConfig(privacyProtocolConfig)
        }

        if (privacyPermissionConfig != null) {
            config?.permissionConfig = privacyPermissionConfig
            PermissionHelper.setGlobalConfig(privacyPermissionConfig)
        }
    }

    /**
     * 获取实例的静态方法（懒加载单例）
     */
    companion object {

        @JvmStatic
        fun getInstance() = fetchInstance()

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still create just
         * one instance.
         */
        private val instanceLazy = lazy { OnePrivacyCenter() }

        private fun fetchInstance() = instanceLazy.value
    }
}
