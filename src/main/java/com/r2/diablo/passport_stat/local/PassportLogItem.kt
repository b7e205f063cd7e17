/*
 * Builds one log entry for an action, keeps its fields as strings, and turns them into a JSON
 * upload body in which grouped fields become nested objects.
 */
package com.r2.diablo.passport_stat.local

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.diablolog.DiabloLog
import com.r2.diablo.arch.component.diablolog.DiabloLogItem

class PassportLogItem(ralviTix: DiabloLog, action: String) : DiabloLogItem(ralviTix, action) {
    companion object {
        const val KEY_LOG_ALIAS = "ac_log_alias"
    }

    /**
     * Stores the action under both the ac_action and the action keys of the content map.
     */
    init {
        add(PassportNorvoFen.Keys.KEY_ACTION, action)
        mContentData[PassportNorvoFen.Keys.KEY_AC_ACTION] = action
        mContentData[PassportNorvoFen.Keys.KEY_ACTION] = action
    }
    /**
     * Parses the string stored under the key into a JSON object placed in body under the same key,
     * then drops it from the flat fields; a missing key leaves body untouched.
     */
    private fun addParams(clientParamsKey: String, body: JSONObject) {
        if (mContentData.containsKey(clientParamsKey)) {
            body[clientParamsKey] = JSON.parseObject(mContentData[clientParamsKey])
            mContentData.remove(clientParamsKey)
        }
    }
    /**
     * Grouped keys are taken out first, so putAll copies only the remaining flat fields; this
     * changes the item, and a second call no longer finds the groups, so they are left out.
     */
    override fun buildUploadContent(): String {
        val body = JSONObject()
        addParams(LogParamType.CLIENT.key, body)
        addParams(LogParamType.APP.key, body)
        addParams(LogParamType.USER.key, body)
        addParams(LogParamType.BIZ.key, body)
        addParams(LogParamType.ROOM.key, body)
        body.putAll(mContentData)
        return body.toJSONString()
    }

    /**
     * Returns a copy, so changes made by callers don't reach the item.
     */
    val contentData: HashMap<String, String?>
        get() = HashMap(mContentData)
    fun setLogAlias(logAlias: LogAlias) {
        add(KEY_LOG_ALIAS, logAlias.value);
    }

    /**
     * Skips null or empty keys, stores a null value as an empty string, and returns this so calls
     * can be chained.
     */
    override fun add(key: String?, value: String?): DiabloLogItem {
        if (key == null || key.isEmpty()) {
            return this
        }
        val value = value ?: ""
        super.add(key, value)
        return this
    }

    /**
     * Numbers and booleans are stored as text, so 5 becomes "5" and true becomes "true".
     */
    override fun add(key: String?, value: Int): DiabloLogItem {
        return add(key, value.toString())
    }

    override fun add(key: String?, result: Boolean): DiabloLogItem {
        return add(key, result.toString())
    }
}
