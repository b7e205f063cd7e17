package oauth

import com.r2.diablo.sdk.unified_account.export.service.PassportOauthImp
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

/**
 * The third-party (Alipay, Taobao) sign-in service of the login pages: the passport's own
 * [PassportOauthImp], set up (its web bridge registered) on first use.
 */
object OauthServiceProvider {

    private val sharedService: PassportOauthInterface by lazy {
        PassportOauthImp().also { it.initialize(null, null) }
    }

    @JvmStatic
    fun getService(): PassportOauthInterface? = sharedService
}
