/*
 * Describes a page to show and converts it to and from a JSONObject. toJsonObject and fromJsonObj
 * use the same keys, with params nested as an object of string values.
 */
package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep

import org.json.JSONException
import org.json.JSONObject

/**
 * 需要展示的页面
 */
@Keep
class PassportAccountPage {
    var pageId: String? = null

    var title: String? = null

    var from: String? = null

    /**
     * Set only by fromJsonObj; when it is null, toJsonObject writes an empty params object.
     */
    private var params: MutableMap<String, String>? = null
    var canCancel = true

    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val jsonObj = JSONObject()
        jsonObj.put("pageId", pageId)
        jsonObj.put("title", title)
        jsonObj.put("from", from)
        jsonObj.put("canCancel", canCancel)
        val jsonObject = JSONObject()
        params?.entries?.forEach {
            jsonObject.put(it.key, it.value)
        }
        jsonObj.put("params", jsonObject)
        return jsonObj
    }

    companion object {

        const val PAGE_LOGIN = "p_login_main"

        const val PAGE_BIND_PHONE = "p_bd_phone"

        const val PAGE_VERIFY_REAL_NAME = "p_verify_realname"

        const val PAGE_ACCOUNT_CENTER = "p_account_center"

        const val PAGE_SWITCH_ACCOUNT = "p_switch_account"

        @JvmStatic
        fun fromJsonObj(jsonObj: JSONObject): PassportAccountPage {
            val accountPage = PassportAccountPage()
            // optString returns an empty string for a missing key, so parsed pages never hold null
            // here.
            accountPage.pageId = jsonObj.optString("pageId")
            accountPage.title = jsonObj.optString("title")
            accountPage.from = jsonObj.optString("from")
            // optBoolean returns false for a missing key, unlike the field default of true, so a
            // page without canCancel becomes non-cancellable.
            accountPage.canCancel = jsonObj.optBoolean("canCancel")
            try {
                // getJSONObject throws when params is absent or not an object; the catch then
                // leaves params null.
                val paramsObj = jsonObj.getJSONObject("params")
                val map = mutableMapOf<String, String>()
                for (key in paramsObj.keys()) {
                    map[key] = paramsObj.optString(key)
                }
                accountPage.params = map

            } catch (e: Exception) {
                // params 缺失或格式不对时忽略
            }
            return accountPage
        }
    }
}
