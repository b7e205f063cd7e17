/*
 * Holds the settings for the passport account container as one object that cannot be changed after
 * it is made. The Builder collects the values through chained setters, and build() then passes
 * them to the private constructor. When no page type is set, the shared page type from the
 * companion object is used; it points at PassportAccountActivity.
 */
package com.r2.diablo.sdk.passport.account_container

import app.sdkconfig.SdkConfig
import com.r2.diablo.arch.component.navigation.Navigation

class AccountContainerConfig private constructor(
    val caldeTroPageType: Navigation.PageType,
    val applyAppContainer: Boolean,
    val sdkVersion: String,
    val sdkCode: String,
    val bizId: String,
    val appCode: String,
    val envConfig: SdkConfig.AuthConfig,
) {
    /**
     * Only envConfig has no default, so every Builder must be given one when it is made. The other
     * strings start empty and applyAppContainer starts false.
     */
    data class Builder(
        private var caldeTroPageType: Navigation.PageType = getAccountPageType(),
        private var applyAppContainer: Boolean = false,
        private var sdkVersion: String = "",
        private var sdkCode: String = "",
        private var bizId: String = "",
        private var appCode: String = "",
        private var envConfig: SdkConfig.AuthConfig,
    ) {

        /**
         * Takes a snapshot of the current field values. Setters called after build() change only
         * this Builder, not configs it has already built.
         */
        fun build(): AccountContainerConfig {
            return AccountContainerConfig(this.caldeTroPageType, this.applyAppContainer, this.sdkVersion, this.sdkCode, this.bizId, this.appCode, this.envConfig)
        }

        /**
         * Each setter returns the same Builder, so calls can be chained and the last value set for
         * a field is the one used.
         */
        fun setApplyAppContainer(apply: Boolean): Builder {
            this.applyAppContainer = apply
            return this
        }

        fun setAppCode(code: String): Builder {
            this.appCode = code
            return this
        }

        fun setBizId(id: String): Builder {
            this.bizId = id
            return this
        }

        fun setEnvConfig(config: SdkConfig.AuthConfig): Builder {
            this.envConfig = config
            return this
        }

        fun setPageType(pageType: Navigation.PageType): Builder {
            this.caldeTroPageType = pageType
            return this
        }

        fun setSdkCode(code: String): Builder {
            this.sdkCode = code
            return this
        }

        fun setSdkVersion(version: String): Builder {
            this.sdkVersion = version
            return this
        }

    }

    companion object {
        /**
         * A single instance is created once and shared by every Builder that keeps the default
         * page type.
         */
        private val ACCOUNT_PAGE_TYPE =
            Navigation.PageType("passport_account_activity", "统一账号容器", PassportAccountActivity::class.java.name)

        fun getAccountPageType(): Navigation.PageType {
            return ACCOUNT_PAGE_TYPE
        }
    }

}
