/*
 * Writes passport session cookies into the WebView cookie store, and also into the UC WebView
 * store when a UC core URL is configured. Each setPassportCookie overload builds an ordered
 * name-to-value map from a SessionInfo's cookies plus the PassportAbility hyrule tags. It then
 * passes that map, once per session domain, to setCookie, which formats one cookie string per
 * entry and writes and flushes it. The clean methods run the same path with every value set to
 * empty. The session comes either from the caller or from PassportAbility's current sessionInfo.
 */
package com.r2.diablo.sdk.passport.account.core.util

import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.annotation.Keep
import app.process.ProcessManager
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.taobao.uc.UCSoSettings

@Keep
object PassportCookieUtil {
    private const val TAG = "PassportCookieUtil"

    /**
     * 设置passportCookie
     */
    @JvmStatic
    fun setPassportCookie(url: String, sessionInfo: SessionInfo) {
        // Insertion order is kept, so cookies are written in the order the session lists them;
        // cookies with a null value are left out.
        val realCookies = LinkedHashMap<String, String>()
        sessionInfo.cookies?.let{
            for (cookie in it) {
                cookie.value?.let { cookieValue -> realCookies[cookie.keyName] = cookieValue }
            }
        }
        // Tags are added after the session cookies, so on a shared name the tag wins: session a=1
        // and tag a=2 give a=2, still at a's first position.
        if(PassportAbility.getInstance().hyruleTags.isNotEmpty()){
            realCookies.putAll(PassportAbility.getInstance().hyruleTags)
        }
        sessionInfo.domains?.let {
            for (domain in it) {
                setCookie(url, domain, realCookies)
            }
        }
    }

    @JvmStatic
    fun setCookie(url:String, domain: String, cookies: Map<String, String>?){
        if (cookies.isNullOrEmpty()){
            return
        }
        if (!isInMainProcess()) {
            return
        }
        for ((key, cookieValue) in cookies) {
            val cookieStr = "$key=$cookieValue;domain=$domain;path=/;expires=Session"

            // Errors are caught per cookie, so one failed write does not stop the remaining
            // entries.
            try {
                CookieManager.getInstance().setCookie(url, cookieStr)
                // flush() exists only from API 21, so older devices skip this step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush()
                }

                // The UC store is written as well only when either UC core URL setting is
                // non-empty.
                if(!TextUtils.isEmpty(UCSoSettings.getInstance().UC_CORE_URL_64) ||
                        !TextUtils.isEmpty(UCSoSettings.getInstance().UC_CORE_URL_32)){
                    com.uc.webview.export.CookieManager.getInstance().setCookie(url, cookieStr)
                    com.uc.webview.export.CookieManager.getInstance().flush()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun setPassportCookie(sessionInfo: SessionInfo) {
        val realCookies = LinkedHashMap<String, String>()
        sessionInfo.cookies?.let{
            for (cookie in it) {
                cookie.value?.let { cookieValue -> realCookies[cookie.keyName] = cookieValue }
            }
        }
        if(PassportAbility.getInstance().hyruleTags.isNotEmpty()){
            realCookies.putAll(PassportAbility.getInstance().hyruleTags)
        }
        sessionInfo.domains?.let {
            for (domain in it) {
                // The domain itself is passed as the URL the cookie is set for.
                setCookie(domain, domain, realCookies)
            }
        }
    }


    @JvmStatic
    fun setCookie(domain: String, cookies: Map<String, String>?){
        if (cookies.isNullOrEmpty()){
            return
        }
        for ((key, cookieValue) in cookies) {
            val cookieStr = "$key=$cookieValue;domain=$domain;path=/;expires=Session"
            try {
                CookieManager.getInstance().setCookie(domain, cookieStr)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush()
                }

                if(!TextUtils.isEmpty(UCSoSettings.getInstance().UC_CORE_URL_64) ||
                    !TextUtils.isEmpty(UCSoSettings.getInstance().UC_CORE_URL_32)){
                    com.uc.webview.export.CookieManager.getInstance().setCookie(domain, cookieStr)
                    com.uc.webview.export.CookieManager.getInstance().flush()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        com.uc.webview.export.CookieManager.getInstance().flush()
    }

    @JvmStatic
    fun cleanPassportCookie(sessionInfo: SessionInfo) {
        // Every cookie name is kept, including ones with a null value, and mapped to an empty
        // value so that the write overwrites it for each domain.
        val cookies = LinkedHashMap<String, String>()
        sessionInfo.cookies?.let{
            for (cookie in it) {
                cookies[cookie.keyName] = ""
            }
        }
        sessionInfo.domains?.let {
            for (d in it) {
                setCookie(d, d, cookies)
            }
        }
    }

    /**
     * 设置passportCookie
     */
    @JvmStatic
    fun setPassportCookie(url: String) {
        val realCookies = LinkedHashMap<String, String>()

        // Reads the session currently held by PassportAbility instead of a passed one.
        PassportAbility.getInstance().sessionInfo.cookies?.let{
            for (cookie in it) {
                cookie.value?.let { cookieValue -> realCookies[cookie.keyName] = cookieValue }
            }
        }

        if(PassportAbility.getInstance().hyruleTags.isNotEmpty()){
            realCookies.putAll(PassportAbility.getInstance().hyruleTags)
        }

        PassportAbility.getInstance().sessionInfo.domains?.let {
            for (domain in it) {
                setCookie(url, domain, realCookies)
            }
        }
    }

    @JvmStatic
    fun cleanPassportCookie() {
        val cookies = LinkedHashMap<String, String>()
        PassportAbility.getInstance().sessionInfo.cookies?.let{
            for (cookie in it) {
                cookies[cookie.keyName] = ""
            }
        }
        PassportAbility.getInstance().sessionInfo.domains?.let {
            for (d in it) {
                setCookie(d, d, cookies)
            }
        }
    }

    @JvmStatic
    fun getPassportCookie(sessionInfo: SessionInfo): Map<String, String> {
        val realCookies = LinkedHashMap<String, String>()
        sessionInfo.cookies?.let {
            for (cookie in it) {
                cookie.value?.let { cookieValue -> realCookies[cookie.keyName] = cookieValue }
            }
        }

        if(PassportAbility.getInstance().hyruleTags.size > 0){
            realCookies.putAll(PassportAbility.getInstance().hyruleTags)
        }
        return realCookies
    }

    private fun isInMainProcess(): Boolean {
        return ProcessManager.getInstance().isMainProcess
    }
}
