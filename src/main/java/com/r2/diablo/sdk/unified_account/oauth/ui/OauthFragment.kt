/*
 * Shows a looping loading animation while a third-party OAuth authorization runs, then closes
 * itself and leaves the outcome in a result bundle. onCreateView inflates the layout and starts
 * the animation. onViewCreated posts auth, which reads the fragment arguments, picks the platform
 * and calls OauthHelper.authorize. Each listener callback except onInitSuccess writes a status
 * into resultBundle, plus an error code and message on failure, then calls onBackPressed. Login
 * begin and end logs are written only when the action type is 2.
 */
package com.r2.diablo.sdk.unified_account.oauth.ui

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.account.stats.PassportLogHelper
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.OauthHelper
import com.r2.diablo.unified_account.oauth.R
import track.annotation.PageAnnotation
@PageAnnotation(value = "oauth_login_fragment")
internal class OauthFragment : PassportBaseFragment() {

    private var animationDrawable: AnimationDrawable? = null
    /**
     * Resolved on first access, which happens inside auth, so the container config is read only
     * after the posted call runs.
     */
    private val oauthSite: String by lazy { PassportEntry.getContainerConfig().getOauthConfig().getOauthSite() }
    /**
     * Handed to setResult in initView before any outcome exists; the listener callbacks fill it in
     * before leaving the page.
     */
    private val resultBundle = Bundle()
    /**
     * Set from the "type" argument in auth and read by loginTechLog; it defaults to 2, so logging
     * stays on unless another type is passed.
     */
    private var mActionType: Int = 2

    companion object {
        const val OAUTH_STATUS = "oauth_status"
        const val ERROR_CODE = "error_code"
        const val ERROR_MSG = "error_msg"
    }

    private fun initView(rootView: View) {
        setResult(resultBundle)

        rootView.findViewById<ImageView>(R.id.ieu_lottie_view).also {
            // The as? cast leaves animationDrawable null when the background is not a frame
            // animation, and the ?. call then skips start.
            animationDrawable = it.background as? AnimationDrawable
            animationDrawable?.start()
        }
    }

    private fun auth(bundle: Bundle) {
        val oauthPlatform = bundle.getString("platform", "")
        // A missing "data" bundle becomes an empty one, so spmb falls back to an empty string and
        // sceneType to 1.
        val data = bundle.getBundle("data") ?: Bundle()

        val spmb = data.getString("spmb", "")

        val sceneType = data.getInt("scene_type", 1)

        val oauthPlatformConfig =
            PassportOauthInterface.OauthPlatformConfig.fromString(oauthPlatform)

        mActionType = bundle.getInt("type", 2)

        // Maps the raw platform string to a log label. For example, the Taobao platform value
        // gives "TAO_BAO", and any unmatched value gives "NONE".
        val platform =
            if (oauthPlatform == PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY.platform) {
                "ALIPAY"
            } else if (oauthPlatform == PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO.platform) {
                "TAO_BAO"
            } else {
                "NONE"
            }
        // 开始登陆
        loginTechLog {
            PassportLogHelper.createLog("login_begin", result = true, a1 = platform).commitWithTime()
        }

        OauthHelper.authorize(
            requireActivity(), oauthSite, oauthPlatformConfig, mActionType, mutableMapOf(),
            object : PassportOauthInterface.OauthListener {
                override fun onInitSuccess() {

                }

                override fun onInitFail(code: String, message: String?) {
                    // 结束登陆
                    loginTechLog {
                        PassportLogHelper.createLog(
                            "login_end",
                            code = code,
                            msg = message ?: "", result = false, a1 = platform
                        ).commitWithTime()
                    }
                    // Init failure is reported the same way as onFail: status false plus the code
                    // and the message, which may be null.
                    resultBundle.putBoolean(OAUTH_STATUS, false)
                    resultBundle.putString(ERROR_CODE, code)
                    resultBundle.putString(ERROR_MSG, message)
                    onBackPressed()
                }

                // Only a true status is recorded; the returned site and result map are not put
                // into resultBundle.
                override fun onSuccess(
                    oauthSite: String?,
                    result: MutableMap<String, String>?
                ) {
                    // 结束登陆
                    loginTechLog {
                        PassportLogHelper.createLog("login_end", result = true, a1 = platform).commitWithTime()
                    }
                    resultBundle.putBoolean(OAUTH_STATUS, true)
                    onBackPressed()
                }

                override fun onFail(oauthSite: String?, code: String, message: String?) {
                    // 结束登陆
                    loginTechLog {
                        PassportLogHelper.createLog(
                            "login_end",
                            code = code,
                            msg = message ?: "", result = false, a1 = platform
                        ).commitWithTime()
                    }
                    resultBundle.putBoolean(OAUTH_STATUS, false)
                    resultBundle.putString(ERROR_CODE, code)
                    resultBundle.putString(ERROR_MSG, message)
                    onBackPressed()
                }
            },
            spmb,
            sceneType
        )
    }

    /**
     * Gates the login_begin and login_end logs on mActionType being 2; for any other type the
     * lambda is never invoked.
     */
    private fun loginTechLog(action: () -> Unit) {
        if (mActionType == 2) {
            action()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_oauth, container, false)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting queues auth to run on the main thread after onViewCreated returns and the view
        // is attached, not during view creation.
        view.post { auth(bundleArguments) }
    }
}
