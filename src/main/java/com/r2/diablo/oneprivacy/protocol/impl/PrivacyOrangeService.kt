/*
 * Builds the list of protocols to show the user from the one_privacy_config namespace read through
 * OrangeConfig, and rebuilds it whenever that namespace updates. getProtocolUrls registers a
 * listener, then parses the current one_privacy_protocols value as JSON into ProtocolList. It
 * keeps only protocols whose update time is not before the last agreement, adds a protocol_ver
 * parameter to each kept URL and hands the list to the callback. The callback can therefore run
 * once right away and again after each later config update.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.r2.diablo.oneprivacy.protocol.IPrivacyService
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.util.L
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList

internal open class PrivacyOrangeService : IPrivacyService {

    /**
     * Holds the listener from the latest startRemoteConfig call so it can be unregistered before a
     * new one is added, keeping at most one registered per instance.
     */
    private var configListener: OConfigListener? = null

    private fun startRemoteConfig(
        lastAgreeTime: Long, callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>?>
    ) {
        try {
            // Removing the old listener first stops repeated getProtocolUrls calls from stacking
            // listeners that would each call an older callback.
            configListener?.let {
                OrangeConfig.getInstance().unregisterListener(arrayOf(PRIVACY_CONFIG_ALL), it)
            }
            configListener = object : OConfigListener {
                    // On each update the whole namespace is read and parsed again, using the
                    // lastAgreeTime and callback captured when this listener was created.
                    override fun onConfigUpdate(oconfigNS: String?, update: Map<String, String>?) {
                        val privacyConfigs =
                            OrangeConfig.getInstance().getConfigs(PRIVACY_CONFIG_ALL)
                        getProtocolUrlsWithRemoteConfig(privacyConfigs, lastAgreeTime, callback)
                    }
                }
            OrangeConfig.getInstance()
                .registerListener(arrayOf(PRIVACY_CONFIG_ALL), configListener, true)
            // The current configuration is also processed at once, so the caller does not have to
            // wait for an update to get a result.
            val privacyConfigs =
                OrangeConfig.getInstance().getConfigs(PRIVACY_CONFIG_ALL)
            getProtocolUrlsWithRemoteConfig(privacyConfigs, lastAgreeTime, callback)
        } catch (ignored: ClassNotFoundException) {
            // This branch is reached when the OrangeConfig classes are missing at runtime, and the
            // caller gets a NO_ORANGE failure.
            callback.onFailure("NO_ORANGE", ignored.message)
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun getProtocolVersion(protocolInfo: ProtocolInfo?, lastUpdateTime: Long): String? {
        // A null protocolInfo throws here; inside getProtocolUrlsWithRemoteConfig that is caught
        // and reported as PARSER_ERROR.
        val updateTime = protocolInfo!!.updateTime
        val daSet =
            if (lastUpdateTime > 0 && lastUpdateTime >= updateTime) 0L else updateTime
        // A last agree time after the update time gives 0, so the result is null and the protocol
        // is dropped. Equal times give updateTime + 1, and an earlier agree time gives updateTime,
        // because daSet equals updateTime in that branch. Example with updateTime 200:
        // lastUpdateTime 300 gives null, 200 gives 201, and 100 gives 200.
        val versionTime =
            if (lastUpdateTime >= updateTime) {
                if (lastUpdateTime == updateTime) {
                    updateTime + 1
                } else {
                    0L
                }
            } else {
                daSet
            }
        return if (versionTime == 0L) {
            null
        } else SimpleDateFormat("yyMMdd").format(Date(versionTime))
    }

    override fun getProtocolUrls(
        lastAgreeTime: Long, callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>?>
    ) {
        startRemoteConfig(lastAgreeTime, callback)
    }

    /**
     * 解析远程配置中的协议列表，并为需要展示的协议追加版本参数
     */
    fun getProtocolUrlsWithRemoteConfig(
        privacyConfigs: MutableMap<String, String?>?,
        lastAgreeTime: Long,
        callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>?>
    ) {
        // A missing or empty configuration, or an empty protocols entry, returns without calling
        // the callback, so the caller gets neither success nor failure.
        if (privacyConfigs.isNullOrEmpty()) {
            L.debug("getProtocolUrlsWithRemoteConfig: NO_PRIVACY_CONFIG_ALL")
            return
        }
        val protocolUrls = privacyConfigs[PRIVACY_CONFIG_PROTOCOLS]
        if (protocolUrls.isNullOrEmpty()) {
            L.debug("getProtocolUrlsWithRemoteConfig: NO_PRIVACY_CONFIG_PROTOCOLS")
            return
        }
        try {
            val configList = Gson().fromJson(
                protocolUrls, ProtocolList::class.java
            )
            val list = configList?.protocolInfoList

            // A null parse result or a missing or empty protocol list also returns without any
            // callback.
            if (configList==null||list.isNullOrEmpty()) {
                return
            }
            val returnList = LinkedList<ProtocolInfo>()
            for (info in list) {
                val protocolVersion: String? =
                    getProtocolVersion(info, lastAgreeTime)
                // Protocols without a version, meaning those agreed to after their last update,
                // are left out of the result.
                if (TextUtils.isEmpty(protocolVersion)) {
                    continue
                }
                val url =
                    Uri.parse(info.url).buildUpon().appendQueryParameter("protocol_ver", protocolVersion)
                        .build().toString()
                info.url = url
                returnList.add(info)
            }
            // The list can be empty when every protocol was filtered out, and that is still
            // reported as success.
            callback.onSuccess(returnList)
        } catch (e: Throwable) {
            // Any parse or URL error, including a null list item, is reported as a PARSER_ERROR
            // failure instead of being thrown.
            callback.onFailure("PARSER_ERROR", e.message)
        }
    }

    companion object{
        /**
         * Orange命名空间
         */
        const val PRIVACY_CONFIG_ALL = "one_privacy_config"

        /**
         * 隐私配置
         */
        const val PRIVACY_CONFIG_PROTOCOLS = "one_privacy_protocols"
    }


}
