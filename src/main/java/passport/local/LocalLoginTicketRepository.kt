/*
 * Persists passport login state in the shared local key-value preferences: the login ticket and
 * its save time, the app init config, per-passport basic user info, a local gray flag and a
 * control default. Objects are stored as fastjson strings and read back with the same DTO class.
 * Readers turn a missing, empty or unparseable entry into null rather than throwing. Each method
 * fetches the preferences instance afresh, so the class holds no state of its own and calls can
 * come in any order.
 */
package passport.local

import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO

class LocalLoginTicketRepository {

    fun disableLocalGray() {
        DiablobaseLocalStorage.getInstance().preferences.putBoolean(KEY_LOCAL_GRAY, false)
    }

    /**
     * Removes only the ticket entry and returns the result of commit; the save time stays, so
     * getLoginTicketSaveTime still returns the old timestamp afterwards.
     */
    fun clearLoginTicket(): Boolean {
        return DiablobaseLocalStorage.getInstance().preferences.remove(KEY_LOGIN_TICKET).commit()
    }

    fun getLoginInitConfig(): AppInitConfigRespDTO? {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        return try {
            val json = preferences.getString(KEY_LOGIN_INIT_CONFIG, "")
            // The empty-string default makes a never-saved config read as null, just as a parse
            // failure does in the catch below.
            if (json.isNullOrEmpty()) null else JSON.parseObject(json, AppInitConfigRespDTO::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun isLocalGray(): Boolean {
        return DiablobaseLocalStorage.getInstance().preferences.getBoolean(KEY_LOCAL_GRAY, false)
    }

    fun getLoginTicket(): LoginRespDTO? {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        return try {
            val json = preferences.getString(KEY_LOGIN_TICKET, "")
            if (json.isNullOrEmpty()) null else JSON.parseObject(json, LoginRespDTO::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns an empty string, not null, when nothing was saved; saved values are the decimal text
     * written by savePassportControlDefault.
     */
    fun getPassportControlDefault(): String? {
        return DiablobaseLocalStorage.getInstance().preferences.getString(
            SP_KEY_PASSPORT_CONTROL_DEFAULT,
            ""
        )
    }

    fun getUserBasicInfo(passportId: String): QueryUserBasicInfoRespDTO? {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        // The key is the base key, an underscore and the id, so id 42 gives
        // account_key_login_user_info_42 and each passport keeps its own entry.
        val key = "${KEY_LOGIN_USER_INFO}_${passportId}"
        return try {
            val json = preferences.getString(key, "")
            if (json.isNullOrEmpty()) null else JSON.parseObject(json, QueryUserBasicInfoRespDTO::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 0 means never saved or unreadable; any other value is the epoch milliseconds written by
     * saveLoginTicket.
     */
    fun getLoginTicketSaveTime(): Long {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        return try {
            preferences.getLong(KEY_SAVE_LOGIN_TICKET_TIME, 0L)
        } catch (e: Exception) {
            0L
        }
    }

    fun saveLoginInitConfig(appInitConfigRespDTO: AppInitConfigRespDTO) {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        try {
            preferences.putString(KEY_LOGIN_INIT_CONFIG, JSON.toJSONString(appInitConfigRespDTO))
        } catch (e: Exception) {
            // storage failures are ignored
        }
    }

    fun saveLoginTicket(loginTicket: LoginRespDTO) {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        try {
            preferences.putString(KEY_LOGIN_TICKET, JSON.toJSONString(loginTicket))
        } catch (e: Exception) {
            // storage failures are ignored
        }
        // The time write has its own try, so it still happens even if the ticket write above
        // throws.
        val timePreferences = DiablobaseLocalStorage.getInstance().preferences
        val saveTime = System.currentTimeMillis()
        try {
            timePreferences.putLong(KEY_SAVE_LOGIN_TICKET_TIME, saveTime)
        } catch (e: Exception) {
            // storage failures are ignored
        }
    }

    fun saveUserBasicInfo(passportId: String?, userInfo: QueryUserBasicInfoRespDTO) {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        // A null passportId is templated as the text null, so the entry lands under the key ending
        // in _null.
        val key = "${KEY_LOGIN_USER_INFO}_${passportId}"
        try {
            preferences.putString(key, JSON.toJSONString(userInfo))
        } catch (e: Exception) {
            // storage failures are ignored
        }
    }

    fun enableLocalGray() {
        DiablobaseLocalStorage.getInstance().preferences.putBoolean(KEY_LOCAL_GRAY, true)
    }

    /**
     * Stored as text, so 1 becomes "1" and callers of getPassportControlDefault must parse it
     * back.
     */
    fun savePassportControlDefault(defaultValue: Int) {
        DiablobaseLocalStorage.getInstance().preferences
            .putString(SP_KEY_PASSPORT_CONTROL_DEFAULT, defaultValue.toString())
    }

    companion object {
        private const val TAG = "LocalLoginTicketRepository"

        /**
         * Changing any key value here leaves data already stored under the old key unreachable.
         */
        private const val KEY_LOGIN_TICKET = "account_key_login_ticket"
        private const val KEY_LOGIN_INIT_CONFIG = "account_key_login_init_config"
        private const val KEY_LOCAL_GRAY = "account_key_local_gray"
        private const val KEY_LOGIN_USER_INFO = "account_key_login_user_info"
        private const val KEY_SAVE_LOGIN_TICKET_TIME = "account_key_save_login_ticket_time"

        private const val SP_KEY_PASSPORT_CONTROL_DEFAULT =
            "passport_account_switch_global_passport_control_default"
    }
}
