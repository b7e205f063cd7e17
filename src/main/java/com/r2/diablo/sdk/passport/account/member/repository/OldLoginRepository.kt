/*
 * Reads and writes the state for logging in with an older session id. It uses two stores: the
 * "userinfo" SharedPreferences, which holds encrypted values that this class only reads, and MMKV,
 * which holds prefixed keys that this class both reads and writes. resolveOldLoginSid chooses the
 * sid: the container adapter's getter wins, and otherwise PassportSwitch picks either the bizExt
 * field of the login-service-ext JSON or the stored sid. saveOldSid records the sid and, when it
 * is non-empty, raises the need-login flag and stamps the time, which resetNeedOldSidLogin later
 * clears. Every MMKV access swallows exceptions and falls back to a default.
 */
package com.r2.diablo.sdk.passport.account.member.repository

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.utils.SecurityGuardUtils
import com.tencent.mmkv.MMKV
import config.PassportSwitch
import session.ConnectAddressList
import app.prefs2.SdkEnvironment as EnvironmentSettings
class OldLoginRepository {

    /**
     * MMKV keys take the form prefix_key, e.g. "passport_old_login_need_old_sid_login". sidKey and
     * loginServiceExtJsonKey are used unprefixed in SharedPreferences, and ieuMemberSidKey names a
     * JSON field.
     */
    companion object {
        private const val prefix = "passport_old_login"
        private const val sidKey = "sid"
        private const val loginServiceExtJsonKey = "loginServiceExt_json"
        private const val accountBizOldSidKey = "account_biz_old_sid"
        private const val needOldSidLoginKey = "need_old_sid_login"
        private const val historyLoginStVersionKey = "history_login_st_version"
        private const val saveOldIdTimeKey = "save_old_id_time"
        private const val ieuMemberSidKey = "ieu_member_sid"
    }

    /**
     * Lazy, so the application is not touched until the first read.
     */
    private val storage: SharedPreferences by lazy { EnvironmentSettings.getInstance().application.getSharedPreferences("userinfo", Context.MODE_MULTI_PROCESS) }
    private val mmkvStorage: MMKV by lazy { DiablobaseLocalStorage.getInstance().preferences }

    /**
     * 从存储读取经过解密的 sid
     */
    private fun getSid(): String? {
        // A missing key and an empty string both give null, so decryptAuto only ever receives
        // non-empty text.
        val encrypt = storage.getString(sidKey, "")
        return if (encrypt.isNullOrEmpty()) {
            null
        } else {
            SecurityGuardUtils.decryptAuto(encrypt)
        }
    }

    private fun getLoginServiceExtJson(): String? {
        val encrypt = storage.getString(loginServiceExtJsonKey, "")
        return if (encrypt.isNullOrEmpty()) {
            null
        } else {
            SecurityGuardUtils.decryptAuto(encrypt)
        }
    }

    /**
     * @return st长整型版本
     */
    fun getOldSwitchLoginStVersion(): Long = PassportEntry.getContainerAdapter().oldLoginStGetter?.getOldSwitchLoginStVersion() ?: Long.MAX_VALUE

    /**
     * Expects a shape like {"bizExt":{"ieu_member_sid":"..."}}. It returns null when the JSON is
     * missing, bizExt is absent or empty, or parsing throws.
     */
    fun getIeuMemberSid(): String? {
        var ieuMemberSid: String? = null
        val loginServiceExtJson = getLoginServiceExtJson()
        if (loginServiceExtJson.isNullOrEmpty()) {
            return null
        }

        try {
            val jsonObject = JSON.parseObject(loginServiceExtJson)
            val bizExtJsonObject = jsonObject.getJSONObject("bizExt")
            ieuMemberSid = if (bizExtJsonObject == null || bizExtJsonObject.isEmpty()) {
                null
            } else {
                bizExtJsonObject.getString(ieuMemberSidKey)
            }
        } catch (exception: Exception) {
        }

        return ieuMemberSid
    }

    /**
     * @return 需要记录的登录 st 的版本
     */
    fun getHistoryLoginStVersion(): Long = try {
        // Defaults to 0 when unset or when the read fails.
        mmkvStorage.getLong("${prefix}_${historyLoginStVersionKey}", 0L)
    } catch (exception: Exception) {
        0L
    }

    /**
     * If no getter is registered, the safe call yields null and control falls through to the
     * switch.
     */
    fun resolveOldLoginSid(): String? {
        val oldLoginSid = PassportEntry.getContainerAdapter().oldLoginStGetter?.getOldLoginSid()
        if (!oldLoginSid.isNullOrEmpty()) {
            return oldLoginSid
        }
        return if (PassportSwitch.useIeuMemberSid()) {
            getIeuMemberSid()
        } else {
            getSid()
        }
    }

    /**
     * Returns "" when the key is unset but null when the read throws.
     */
    fun getAccountBizOldSid(): String? = try {
        mmkvStorage.getString("${prefix}_${accountBizOldSidKey}", "")
    } catch (exception: Exception) {
        null
    }

    /**
     * 0 means saveOldSid has never stored a non-empty sid.
     */
    fun getSaveOldIdTime(): Long = try {
        mmkvStorage.getLong("${prefix}_${saveOldIdTimeKey}", 0L)
    } catch (exception: Exception) {
        0L
    }

    /**
     * Defaults to true, so old-sid login counts as needed until resetNeedOldSidLogin stores false.
     */
    fun isNeedOldSidLogin(): Boolean = try {
        mmkvStorage.getBoolean("${prefix}_${needOldSidLoginKey}", true)
    } catch (exception: Exception) {
        true
    }

    /**
     * When no getter is registered, this returns Unit and the callback is never invoked.
     */
    fun loadSwitchLoginSt(callback: (sts: ConnectAddressList?) -> Unit) =
        PassportEntry.getContainerAdapter().oldLoginStGetter?.loadOldSwitchLoginSt(callback)?:Unit

    fun setHistoryLoginStVersion(version: Long) {
        try {
            mmkvStorage.putLong("${prefix}_${historyLoginStVersionKey}", version)
        } catch (exception: Exception) {
        }
    }

    /**
     * Only a later saveOldSid with a non-empty sid sets the flag back to true.
     */
    fun resetNeedOldSidLogin() {
        try {
            mmkvStorage.putBoolean("${prefix}_${needOldSidLoginKey}", false)
        } catch (exception: Exception) {
        }
    }

    fun saveOldSid(sid: String?) {
        // a null sid fails the cast and is not written
        try {
            mmkvStorage.putString("${prefix}_${accountBizOldSidKey}", sid as String)
        } catch (exception: Exception) {
        }
        // 此标志标注是用旧sid登录还是用st登录，有老sid的时候就认为一定是使用老sid登录，需要更改标志
        if (!sid.isNullOrEmpty()) {
            // Separate try blocks mean a failed flag write still lets the timestamp be written.
            try {
                mmkvStorage.putBoolean("${prefix}_${needOldSidLoginKey}", true)
            } catch (exception: Exception) {
            }
            try {
                // Stored as epoch milliseconds, as returned by getSaveOldIdTime.
                mmkvStorage.putLong("${prefix}_${saveOldIdTimeKey}", System.currentTimeMillis())
            } catch (exception: Exception) {
            }
        }
    }
}
