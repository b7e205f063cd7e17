/*
 * Connects the exported OAuth service to the passport container. Initialization registers the web
 * bridge handler that serves binding requests from pages. A login request opens OauthFragment with
 * a login-type bundle, and the fragment's result bundle is turned into a success or failure call
 * on the caller's listener.
 */
package com.r2.diablo.sdk.unified_account.export.service

import android.content.Context
import android.os.Bundle
import app.log2.PassportLog
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.oauth.common.BundleKey
import com.r2.diablo.sdk.unified_account.oauth.common.OauthActionType
import com.r2.diablo.sdk.unified_account.oauth.jsbridge.OauthBridgeHandler
import com.r2.diablo.sdk.unified_account.oauth.ui.OauthFragment
import org.json.JSONObject

class PassportOauthImp : PassportOauthInterface {

    override fun initialize(context: Context?, jsonObject: JSONObject?): Boolean {
        PassportLog.logDebug("PassportOauthImp initialize")
        // Registers a new OauthBridgeHandler so web pages can call its thirdPartyBind method; this
        // returns true whatever context and jsonObject hold.
        PassportAbility.getInstance().registerWebHandler(OauthBridgeHandler())
        return true
    }

    override fun thirdPartyLogin(platformConfig: PassportOauthInterface.OauthPlatformConfig, params: Bundle, oauthListener: PassportOauthInterface.ThirdPartyLoginListener?) {
        val bundle = Bundle()
        // The caller's params are nested as one sub-bundle under DATA, beside TYPE and PLATFORM,
        // rather than merged into the top level.
        bundle.putBundle(BundleKey.DATA, params)
        bundle.putInt(BundleKey.TYPE, OauthActionType.ACTION_LOGIN)
        bundle.putString(BundleKey.PLATFORM, platformConfig.platform)
        PassportEntry.navigation(OauthFragment::class.java, bundle, object : IResultListener.BundleResultListener {
            override fun onResultCallback(result: Bundle?) {
                // A null result, or one without oauth_status, calls neither listener method, so
                // the caller gets no callback at all in that case.
                if(result != null && result.containsKey("oauth_status")) {
                    val oauthStatus = result.getBoolean("oauth_status", false)
                    // Missing error fields arrive as empty strings, so onFail may receive "" for
                    // both code and message.
                    val errorMsg = result.getString("error_msg", "")
                    val errorCode = result.getString("error_code", "")
                    if(oauthStatus) {
                        oauthListener?.onSuccess()
                    } else {
                        oauthListener?.onFail(errorCode, errorMsg)
                    }
                }
            }
        })
    }

    companion object {

        /**
         * Created eagerly when the companion loads; JvmStatic lets Java callers write
         * PassportOauthImp.getInstance().
         */
        private val sInstance = PassportOauthImp()

        @JvmStatic
        fun getInstance() : PassportOauthImp {
            return sInstance
        }
    }

}
