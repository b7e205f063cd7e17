/*
 * Collects key-value parameters for one log action, then fills and sends a log item on the shared
 * executor. Each added value is written flat onto the item and, unless typed TOP, also kept in a
 * per-category table. When the item is filled, each non-empty table becomes one JSON string under
 * its category's key. The item, config and transformer are looked up lazily from
 * PassportLogComponent, so init must have registered the alias first or every commit is skipped.
 */
package com.r2.diablo.passport_stat.local

import android.os.Bundle
import app.account.stats.PassportLogConfig
import app.tracking.TechMonitorLogger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2
import java.util.Hashtable
import kotlin.jvm.JvmStatic

/**
 * 日志流程：
 * 1、构造PassportLogItem
 * 2、PassportBuilder Param填充到Item
 * *
 * LogReport 上报
 */
class PassportLogBuilder private constructor(private val action: String, private val logAlias: LogAlias = LogAlias.BIZ_STAT) {

    companion object {

        const val TAG = "PassportLogBuilder"

        @JvmStatic
        fun create(action: String): PassportLogBuilder {
            return PassportLogBuilder(action)
        }

        @JvmStatic
        fun createWithAlias(action: String, alias: LogAlias): PassportLogBuilder {
            return PassportLogBuilder(action, alias)
        }
    }

    /**
     * Resolved on first use, not at construction; if no LogStat is registered for logAlias yet,
     * the null result is cached and this builder never gets an item, even if init runs later.
     */
    private val itemLazy = lazy {
        val stat = PassportLogComponent.getInstance().getStat(logAlias)
        stat?.createLogItem(action)
    }


    private val item: PassportLogItem?
        get() = itemLazy.value


    private val configLazy = lazy {
        PassportLogComponent.getInstance().findConfig(logAlias)
    }


    private val config: PassportLogConfig?
        get() = configLazy.value


    private val transformerLazy = lazy {
        config?.passportLogTransformer
    }

    private val transformer: PassportLogTransformer?
        get() = transformerLazy.value


    /**
     * Hashtable synchronizes each put and read, and that matters here: adds run on the caller
     * thread while fillItem reads these tables on an executor thread.
     */
    private val bizParams = Hashtable<String, String>()

    private val appParams = Hashtable<String, String>()

    private val userParams = Hashtable<String, String>()

    private val clientParams = Hashtable<String, String>()

    private val roomParams = Hashtable<String, String>()


    @JvmOverloads
    fun addBundle(bundle: Bundle?, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        // This method returns early when there is no item, so no value reaches the category tables
        // either.
        if (null == bundle || bundle.isEmpty || item == null) {
            return this
        }
        val keys = bundle.keySet()
        keys.forEach { key ->
            val value = bundle.get(key)
            // Only scalar values are kept, and nested Bundles, arrays and other types are dropped
            // silently; for example, {"n": 3, "b": bundle} yields only n="3".
            if (value is Number || value is CharSequence || value is Boolean) {
                addParam(key, value, logParamType)
            }
        }
        return this
    }


    @JvmOverloads
    fun addJsonObject(value: JSONObject?, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        if (null == value) {
            return this
        }
        value.keys.forEach { key ->
            addParam(key, value[key], logParamType)
        }
        return this
    }

    @JvmOverloads
    fun addParam(key: String?, value: Any?, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        // A value whose toString is empty is skipped too, so addParam("k", "") changes nothing,
        // while 0 or false are stored as "0" and "false". A repeated key overwrites the earlier
        // value in its category table.
        if (key == null || value == null) {
            return this
        }
        val valueStr = value.toString()
        if (valueStr.isEmpty()) {
            return this
        }
        // Written flat onto the item first, so a BIZ param appears both at top level and inside
        // the BIZ JSON group after fillItem.
        item?.add(key, valueStr)
        when (logParamType) {
            LogParamType.CLIENT ->
                clientParams[key] = valueStr
            LogParamType.APP ->
                appParams[key] = valueStr
            LogParamType.USER ->
                userParams[key] = valueStr
            LogParamType.BIZ ->
                bizParams[key] = valueStr
            LogParamType.ROOM ->
                roomParams[key] = valueStr
            // TOP params stay flat on the item only.
            LogParamType.TOP -> Unit
        }
        return this
    }

    @JvmOverloads
    fun addMap(map: Map<String, String>, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        if (map.isNotEmpty()) {
            map.entries.forEach {
                addParam(it.key, it.value, logParamType)
            }
        }
        return this
    }

    @JvmOverloads
    fun addOrgJson(value: org.json.JSONObject?, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        if (value == null) {
            return this
        }
        // opt gives null for a missing key, which addParam drops; JSONObject.NULL is stored as the
        // text "null".
        value.keys().forEach { key ->
            addParam(key, value.opt(key), logParamType)
        }
        return this
    }

    fun setResultSuccess(): PassportLogBuilder {
        return addParam("result", "Y")
    }

    fun setResultFailed(): PassportLogBuilder {
        return addParam("result", "N")
    }


    fun commitAsync() {
        // ct goes through addParam with the default BIZ type, so here the commit time also lands
        // in the BIZ JSON group; the other commit methods stamp ct on the item only.
        addParam("ct", System.currentTimeMillis().toString())
        item?.let { logItem ->
            PassportLogComponent.getInstance().getExecutor().execute {
                commitAndSync(logItem)
            }
        }

    }

    /**
     * Unlike commitAsync, this path uploads the item live instead of calling the item's own
     * commit.
     */
    fun commitWithTime() {
        item?.let { passportLogItem ->
            passportLogItem.add("ct", System.currentTimeMillis().toString())
            PassportLogComponent.getInstance().getExecutor().execute {
                reportAsync(passportLogItem)
            }
        }
    }


    /**
     * result is written to the item only, so a "result" set earlier through setResultSuccess or
     * setResultFailed still sits in the BIZ JSON group.
     */
    fun commitFailure(duration: Long, code: String, msg: String) {
        item?.let { passportLogItem ->
            passportLogItem.add("ct", System.currentTimeMillis().toString())
            passportLogItem.add("duration", duration.toString())
            passportLogItem.add("result", "N")
            passportLogItem.add("code", code)
            passportLogItem.add("msg", msg)
            PassportLogComponent.getInstance().getExecutor().execute {
                reportAsync(passportLogItem)
            }
        }
    }

    fun commitSuccess(duration: Long) {
        item?.let { passportLogItem ->
            passportLogItem.add("ct", System.currentTimeMillis().toString())
            passportLogItem.add("duration", duration.toString())
            passportLogItem.add("result", "Y")
            PassportLogComponent.getInstance().getExecutor().execute {
                reportAsync(passportLogItem)
            }
        }
    }

    override fun toString(): String {
        return "${this.item}"
    }


    /**
     * Fills the item without committing it and prints it when debuggable.
     */
    fun commitAndLogcat() {
        addParam("ct", System.currentTimeMillis().toString())
        item?.let { logItem ->
            PassportLogComponent.getInstance().getExecutor().execute {
                fillItem(logItem, false)
                // fillItem's own print is turned off above, so the item is printed once, and only
                // when the component is debuggable.
                if (PassportLogComponent.getInstance().isDebuggable()) {
                    Logger2.log("PassportLogcat: $logItem")
                }
            }
        }
    }


    private fun notifyAfterCommit() {
        transformer?.afterCommit(this)

    }


    private fun fillItem(passportLogItem: PassportLogItem, print: Boolean = true) {
        // ac_time is taken when the executor fills the item, so it can be later than ct, which was
        // stamped on the caller thread.
        passportLogItem.add("ac_time", System.currentTimeMillis().toString())
        // Called before the tables are read, so params a transformer adds through this builder's
        // add methods are still serialized below.
        transformer?.beforeCommit(this)
        // Empty tables add no key at all; for example, a CLIENT table {os=android} becomes a
        // single CLIENT.key entry holding {"os":"android"}.
        if (clientParams.isNotEmpty()) {
            val jsonStr = JSON.toJSONString(clientParams)
            passportLogItem.add(LogParamType.CLIENT.key, jsonStr)
        }

        if (appParams.isNotEmpty()) {
            val jsonStr = JSON.toJSONString(appParams)
            passportLogItem.add(LogParamType.APP.key, jsonStr)
        }

        if (userParams.isNotEmpty()) {
            val jsonStr = JSON.toJSONString(userParams)
            passportLogItem.add(LogParamType.USER.key, jsonStr)
        }

        if (bizParams.isNotEmpty()) {
            val jsonStr = JSON.toJSONString(bizParams)
            passportLogItem.add(LogParamType.BIZ.key, jsonStr)
        }
        if (roomParams.isNotEmpty()) {
            val jsonStr = JSON.toJSONString(roomParams)
            passportLogItem.add(LogParamType.ROOM.key, jsonStr)
        }
        if (print && PassportLogComponent.getInstance().isDebuggable()) {
            Logger2.log("PassportLogBuilder log beforeCommit: $passportLogItem")
        }
    }


    private fun commitAndSync(passportLogItem: PassportLogItem) {
        fillItem(passportLogItem)
        commitRecord(passportLogItem)
        notifyAfterCommit()
    }

    private fun reportAsync(passportLogItem: PassportLogItem) {
        fillItem(passportLogItem)
        uploadLive(passportLogItem)
        notifyAfterCommit()
    }

    private fun uploadToCloud(passportLogItem: PassportLogItem) {
        fillItem(passportLogItem)
        uploadLive(passportLogItem)
        notifyAfterCommit()
        TechMonitorLogger.sendLog(passportLogItem.contentData)
    }


    private fun commitRecord(passportLogItem: PassportLogItem) {
        passportLogItem.commit()
    }

    private fun uploadLive(passportLogItem: PassportLogItem) {
        // A config without liveLogReport means nothing is uploaded.
        val report = PassportLogComponent.getInstance().findConfig(logAlias)?.liveLogReport
        report?.let {
            // The upload is launched on the IO dispatcher and not awaited, so notifyAfterCommit in
            // the caller can run before buildUploadContent or upload finishes.
            GlobalScope.launch(Dispatchers.IO) {
                val content = passportLogItem.buildUploadContent()
                it.upload(content, null)
            }
        }
    }

}
