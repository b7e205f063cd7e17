package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import app.log2.PassportLog
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.alipay.AliPayOauthServiceProviderImpl
import com.r2.diablo.sdk.unified_account.oauth.taobao.TaoBaoOauthServiceProviderImpl

/**
 * Picks the service provider of a platform and runs its authorisation.
 */
object OauthHelper {

    private fun providerOf(platform: PassportOauthInterface.OauthPlatformConfig): OauthServiceProvider? =
        when (platform) {
            PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY -> AliPayOauthServiceProviderImpl()
            PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO -> TaoBaoOauthServiceProviderImpl()
            PassportOauthInterface.OauthPlatformConfig.PLATFORM_NONE -> null
        }

    /**
     * An unknown platform fails at init with LOGIN_PLATFORM_NOT_EXIST. actionType and sceneType go
     * into the params as "action_type" and "scene_type".
     */
    @JvmStatic
    fun authorize(
        activity: Activity,
        oauthSite: String,
        platform: PassportOauthInterface.OauthPlatformConfig?,
        actionType: Int,
        params: MutableMap<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String,
        sceneType: Int
    ) {
        val provider = platform?.let { providerOf(it) }
        if (provider == null) {
            PassportLog.logDebug("OauthHelper authorize: platform not exist")
            listener?.onInitFail("LOGIN_PLATFORM_NOT_EXIST", "platform not exist")
            return
        }
        params["action_type"] = actionType.toString()
        params["scene_type"] = sceneType.toString()
        provider.auth(activity, oauthSite, params, listener, spmb)
    }
}
