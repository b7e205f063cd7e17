/*
 * Keeps the WebView cookie store in step with the trade session. onSessionUpdated blanks the
 * ticket and session cookies on both domains when the session is null. Otherwise it writes the
 * utdid and session id on the current environment's domain, while syncCookies writes only the
 * utdid. Each path creates the CookieSyncManager instance first and ends with a flush or sync so
 * the writes persist.
 */
package trade.cookie

import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.jym.trade.api.SessionInfo
import app.solleto.ext.withSolleToPrefix
import log.Logger

object SolleToCookieManager {

    /**
     * Sets actk, actks, service_ticket and jym_session_id to empty values on both domains,
     * whatever the environment; jym_utdid is left in place.
     */
    private fun cleanCookies() {
        val diablobaseApp = DiablobaseApp.getInstance()
        CookieSyncManager.createInstance(diablobaseApp.application)
        val cookieManager = CookieManager.getInstance()
        val domainList = listOf(
            ".internal.example",
            ".trade.example",
        )
        cookieManager.setAcceptCookie(true)
        domainList.forEach { domain ->
            cookieManager.setCookie(domain, "${JymCookieNames.ACTK_NAME_COOKIE} = ; domain=$domain")
            cookieManager.setCookie(
                domain,
                "${JymCookieNames.ACTKS_NAME_COOKIE} = ; domain=$domain"
            )
            cookieManager.setCookie(
                domain,
                "${JymCookieNames.ST_NAME_COOKIE} = ; domain=$domain"
            )
            cookieManager.setCookie(
                domain,
                "${JymCookieNames.JYM_SESSION_NAME_COOKIE} = ; domain=$domain"
            )
        }
        // Android 5.0 and later persist through flush; older releases need CookieSyncManager.sync,
        // which relies on the createInstance call made above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
        Logger.d("SolleToCookieManager: cleanCookies".withSolleToPrefix())
    }

    private fun syncCookiesToAppCookieManager(
        jymId: String? = null,
    ) {
        val diablobaseApp = DiablobaseApp.getInstance()
        val options = diablobaseApp.options
        // mTopEnv 2 selects the internal domain; any other value, for example 0 or 1, selects the
        // trade domain.
        val domain = if (options.mTopEnv == 2) {
            ".internal.example"
        } else {
            ".trade.example"
        }
        CookieSyncManager.createInstance(DiablobaseApp.getInstance().application)
        val manager = CookieManager.getInstance()
        manager?.let {
            it.setCookie(
                domain, "${JymCookieNames.JYM_UTDID}=${DiablobaseApp.getInstance().options.utdid}"
            )
            // Null, as passed by syncCookies, or an empty id skips this write, so any existing
            // jym_session_id stays as it was.
            if (!TextUtils.isEmpty(jymId)) {
                it.setCookie(
                    domain,
                    "${JymCookieNames.JYM_SESSION_NAME_COOKIE}=${jymId}"
                )
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush()
            } else {
                CookieSyncManager.getInstance()?.sync()
            }
            Logger.d("SolleToCookieManager:syncCookiesToAppCookieManager; has-jym-session-id = ${!TextUtils.isEmpty(jymId)}, domain = $domain".withSolleToPrefix())
        }
    }

    fun onSessionUpdated(sessionInfo: SessionInfo?) {
        if (sessionInfo == null) {
            // 登录态无效，清理cookie
            cleanCookies()
        } else {
            // 同步cookies
            syncCookiesToAppCookieManager(sessionInfo.sessionId)
        }
    }

    /**
     * Refreshes only jym_utdid on the current environment's domain and leaves session cookies
     * untouched.
     */
    fun syncCookies() {
        syncCookiesToAppCookieManager()
    }
}
