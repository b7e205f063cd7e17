/*
 * Holds the settings for the user-profile edit page: an enable flag and an H5 URL, each with a
 * default, read from a remote config namespace. get() fetches the config string with "{}" as the
 * fallback, returns plain defaults for that value and otherwise parses the JSON into a fresh
 * instance. parse overwrites only the keys that are present. getPassportUserEditUrl picks a URL by
 * account API version alone and does not read the url field.
 */
package cn.brivovia.gamemanager.modules.userprofile.configure

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.config.IConfigParser
import com.taobao.orange.OrangeConfig

class UserProfileEditPageConfigure : IConfigParser<UserProfileEditPageConfigure> {
    var enable = true
    var url: String = DEFAULT_USER_CENTER_EDIT_URL

    /**
     * TEST and TEST2 both map to the daily URL, PRE maps to the pre URL, and ONLINE or any unknown
     * version maps to production; for example, version 4 gives the daily URL.
     */
    fun getPassportUserEditUrl(): String =
        when (AccountHelper.getAccountApiVersion()) {
            TEST -> PASSPORT_DAILY_USER_CENTER_EDIT_URL
            PRE -> PASSPORT_PRE_USER_CENTER_EDIT_URL
            ONLINE -> PASSPORT_PROD_USER_CENTER_EDIT_URL
            TEST2 -> PASSPORT_DAILY_USER_CENTER_EDIT_URL
            else -> PASSPORT_PROD_USER_CENTER_EDIT_URL
        }

    /**
     * Null data leaves the defaults unchanged; the method returns this so get() can chain it onto
     * a new instance.
     */
    override fun parse(data: JSONObject?): UserProfileEditPageConfigure {
        if (data == null) {
            return this
        }
        if (data.containsKey(KEY_USER_CENTER_EDIT_H5_ENABLE)) {
            enable = data.getBoolean(KEY_USER_CENTER_EDIT_H5_ENABLE)
        }
        if (data.containsKey(KEY_USER_CENTER_EDIT_URL)) {
            url = data.getString(KEY_USER_CENTER_EDIT_URL)
        }
        return this
    }

    companion object {

        private const val DEFAULT_USER_CENTER_EDIT_URL =
            "https://member.example/m/portalPage/UserLocalIDManageEditForApp?client_id=112&bizId=portal"

        /**
         * Codes compared against the value of AccountHelper.getAccountApiVersion() in
         * getPassportUserEditUrl.
         */
        const val TEST = 1
        const val PRE = 2
        const val ONLINE = 3
        const val TEST2 = 4


        private const val PASSPORT_PROD_USER_CENTER_EDIT_URL =
            "https://h5.example/user/edit?fullscreen=true"

        private const val PASSPORT_PRE_USER_CENTER_EDIT_URL =
            "https://pre-h5.example/user/edit?fullscreen=true"

        private const val PASSPORT_DAILY_USER_CENTER_EDIT_URL =
            "https://daily-h5.example/user/edit?fullscreen=true"


        /**
         * KEY_NAME_SPACE is the config namespace, and this is the key within it whose value holds
         * the JSON read by parse.
         */
        private const val KEY_USER_PROFILE_EDIT_CONFIG = "userProfileEditConfig"
        private const val KEY_NAME_SPACE = "user_profile_edit_config"
        private const val KEY_USER_CENTER_EDIT_H5_ENABLE = "enable_user_center_edit_h5"
        private const val KEY_USER_CENTER_EDIT_URL = "url_user_center_edit_h5"

        @JvmStatic
        fun get(): UserProfileEditPageConfigure {
            val config = OrangeConfig.getInstance()
                .getConfig(KEY_NAME_SPACE,
                    KEY_USER_PROFILE_EDIT_CONFIG,
                    "{}")
            // Only the exact text "{}" (the fallback) skips parsing; any other text, including "{
            // }", goes through JSON.parseObject.
            return if ("{}" == config) {
                UserProfileEditPageConfigure()
            } else {
                UserProfileEditPageConfigure().parse(JSON.parseObject(config))
            }
        }
    }
}
