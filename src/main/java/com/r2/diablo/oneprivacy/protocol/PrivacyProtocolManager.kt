/*
 * Keeps the user's privacy consent state in a local store and checks the server for newer
 * protocols. Agree, disagree and shown records are boolean flags plus timestamps under fixed keys.
 * Recording agree clears the disagree flag, and recording disagree clears the agree data.
 * configure must run before privacyProtocolFactory is read, or the lateinit throws; until then
 * privacyService is null and fetchProtocolUpdates does nothing. Per-protocol agree times fall back
 * to the overall agree time and are compared with each protocol's updateTime.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.oneprivacy.mode.AppScene
import privacy.config.BelnoTro
import util.thread.ThreadUtils2
import java.util.LinkedList

/*
* FUNC: 隐私信息管理
*/
class PrivacyProtocolManager private constructor() {

    lateinit var privacyProtocolFactory: IPrivacyProtocol.Factory
    var privacyService: IPrivacyService? = null
    var protocolStat: IPrivacyProtocolStat? = null
    /**
     * Starts as a default-built config, so isBrowsingEnabled works even before configure is
     * called.
     */
    var protocolConfig: BelnoTro = BelnoTro.Builder().build()

    /**
     * Every flag and time in this class lives in this one store, named by
     * IPrivacyProtocol.PROTOCOL.
     */
    private val localStorage = DiablobaseLocalStorage.getInstance(IPrivacyProtocol.PROTOCOL, true)



    /**
     * Replaces the config and derives the factory, the service and the stat from it; each call
     * creates a new service instance.
     */
    fun configure(protocolConfig: BelnoTro) {
        this.protocolConfig = protocolConfig
        this.privacyProtocolFactory = protocolConfig.getProtocolFactory()
        this.privacyService = protocolConfig.getServiceFactory().create()
        this.protocolStat = protocolConfig.getProtocolStat()
    }

    fun recordShown(){
        localStorage.put(IPrivacyProtocol.HAS_SHOWN_PROTOCOL, true)
        localStorage.put(KEY_PRIVACY_LAST_SHOW_PROTOCOL_TIME, System.currentTimeMillis())
    }

    /**
     * A null agreeTime stores the current clock time; the app version code is saved alongside so
     * getLastAgreeVersionCode can read it.
     */
    fun recordAgree(agreeTime: Long? = null){
        localStorage.put(IPrivacyProtocol.HAS_AGREE_PROTOCOL, true)
        localStorage.put(KEY_PRIVACY_LAST_AGREE_PROTOCOL_TIME, agreeTime ?: System.currentTimeMillis())
        localStorage.put(KEY_PRIVACY_LAST_AGREE_PROTOCOL_VERSION_CODE, DiablobaseApp.getInstance().options.appVersionCode)

        clearDisagree()
    }

    /**
     * Asks the service for protocols, passing the overall agree time, and keeps those whose
     * updateTime is later than their own agree time. With no callback, the kept list goes to an
     * upgrade dialog on the main thread; with a callback, it goes to onSuccess instead.
     */
    fun fetchProtocolUpdates(activity: Activity?, callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>? = null) {
        if (privacyService == null) {
            return
        }
        privacyService!!.getProtocolUrls(getLastAgreeTime(), object : IPrivacyService.DataCallback<LinkedList<ProtocolInfo>?>{
            override fun onFailure(error: String?, msg: String?) {
                callback?.onFailure(error, msg)
            }

            override fun onSuccess(result: LinkedList<ProtocolInfo>?) {
                // A null or empty server result triggers neither the dialog nor onSuccess.
                if (result.isNullOrEmpty()){
                    return
                }
                // filter update item
                val needUpdateList = result.filter {
                    // Example: an overall agree time of 1000 and no per-name entry gives 1000, so
                    // an entry with updateTime 1500 is kept and one with 900 is dropped.
                    val lastShowTime = getLastAgreeTimeFor(it.name)
                    // 协议发布时间大于上次阅读后协议时间，则更新
                    it.updateTime > lastShowTime
                }
                // The dialog is requested even when needUpdateList is empty, and it receives its
                // own LinkedList copy.
                if(callback == null) {
                    ThreadUtils2.postToMain(Runnable {
                        PrivacyProtocolFacade.createUpgradeDialog(activity, LinkedList(needUpdateList))
                    })
                }
                callback?.onSuccess(LinkedList(needUpdateList))
            }

        })
    }

    fun clearAgree(){
        localStorage.remove(IPrivacyProtocol.HAS_AGREE_PROTOCOL)
        localStorage.remove(KEY_PRIVACY_LAST_AGREE_PROTOCOL_TIME)
        localStorage.remove(KEY_PRIVACY_LAST_AGREE_PROTOCOL_VERSION_CODE)
    }

    fun clearDisagree(){
        localStorage.remove(IPrivacyProtocol.HAS_DISAGREE_PROTOCOL)
    }

    fun clearShown(){
        localStorage.remove(IPrivacyProtocol.HAS_SHOWN_PROTOCOL)
        localStorage.remove(KEY_PRIVACY_LAST_SHOW_PROTOCOL_TIME)
    }

    /**
     * Removes the agree flag, time and version code but keeps the shown data.
     */
    fun recordDisagree(){
        localStorage.put(IPrivacyProtocol.HAS_DISAGREE_PROTOCOL, true)
        clearAgree()
    }

    fun getLastAgreeTime(): Long {
        return localStorage.getLong(KEY_PRIVACY_LAST_AGREE_PROTOCOL_TIME)
    }

    fun getLastAgreeVersionCode(): Long {
        // The value is read as an integer and widened to Long.
        return localStorage.getInteger(KEY_PRIVACY_LAST_AGREE_PROTOCOL_VERSION_CODE).toLong()
    }

    fun getLastShowTime(): Long {
        return localStorage.getLong(KEY_PRIVACY_LAST_SHOW_PROTOCOL_TIME)
    }

    @JvmName("hasShownProtocols")
    fun hasShownProtocols(): Boolean {
        return localStorage.getBool(IPrivacyProtocol.HAS_SHOWN_PROTOCOL, false)
    }

    fun hasAgreed(): Boolean {
        return localStorage.getBool(IPrivacyProtocol.HAS_AGREE_PROTOCOL, false)
    }

    fun hasDisagreed(): Boolean {
        return localStorage.getBool(IPrivacyProtocol.HAS_DISAGREE_PROTOCOL, false)
    }

    /**
     * Builds a new protocol for PRIVACY_LAUNCHER_FIRST from the current config on each call, only
     * to read its browsing flag.
     */
    fun isBrowsingEnabled():Boolean {
        return protocolConfig.getProtocolFactory().create(AppScene.PRIVACY_LAUNCHER_FIRST).isEnableBrowsingType
    }

    /**
     * 获取协议同意时间
     * @param protocolName
     * @return
     */
    fun getLastAgreeTimeFor(protocolName: String? = null): Long {
        // A null or empty name returns the overall agree time, or 0 if the user never agreed.
        if(protocolName.isNullOrEmpty()) {
            return localStorage.getLong(KEY_PRIVACY_LAST_AGREE_PROTOCOL_TIME, 0)
        }
        val defaultTime = getLastAgreeTimeFor()
        // The per-name key is the overall key plus "_" and the name, so name x reads
        // privacy_last_agree_protocol_time_x; if that key is absent, the overall time is used.
        return localStorage.getLong(KEY_PRIVACY_LAST_AGREE_PROTOCOL_TIME + "_" + protocolName, defaultTime)
    }

    /**
     * 记录协议同意时间
     * @param protocolName
     */
    fun recordAgreeTime(protocolName: String? = null, agreeTime: Long? = null) {
        // Writes only the time, not the agree flag or version code; a blank name overwrites the
        // overall time that getLastAgreeTime and fetchProtocolUpdates use.
        val time = agreeTime ?: System.currentTimeMillis()
        if (protocolName.isNullOrEmpty()) {
            localStorage.put(KEY_PRIVACY_LAST_AGREE_PROTOCOL_TIME, time)
        } else {
            localStorage.put(KEY_PRIVACY_LAST_AGREE_PROTOCOL_TIME + "_" + protocolName, time)
        }
    }

    companion object {
        const val KEY_PRIVACY_LAST_PROTOCOL_VERSION = "privacy_last_protocol_version"
        const val KEY_PRIVACY_LAST_SHOW_PROTOCOL_TIME = "privacy_last_show_protocol_time"
        const val KEY_PRIVACY_LAST_AGREE_PROTOCOL_TIME = "privacy_last_agree_protocol_time"
        const val KEY_PRIVACY_LAST_AGREE_PROTOCOL_VERSION_CODE = "privacy_last_agree_protocol_version_code"

        private val instanceLazy = lazy { PrivacyProtocolManager() }

        @JvmStatic
        @Synchronized
        fun getInstance(): PrivacyProtocolManager {
            return createInstance()
        }

        private fun createInstance(): PrivacyProtocolManager {
            return instanceLazy.value
        }
    }

}
