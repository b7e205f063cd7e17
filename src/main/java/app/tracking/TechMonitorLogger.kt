/*
 * Sends technical monitoring events under the passport module. Device and app fields are gathered
 * once, on the first send. sendLog changes the caller's map in place: it merges the common fields,
 * stamps the time, fills spm a and b from the current page node if they are missing, defaults the
 * action from spmc, and then passes the map to DiabloTechMonitor.
 */
package app.tracking

import android.annotation.SuppressLint
import android.os.Build
import app.device.NetworkUtils2
import app.prefs2.SdkEnvironment as EnvironmentSettings
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.techmonitor.DiabloTechMonitor
import page.chain.PageChainManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

object TechMonitorLogger {
    /**
     * Set at the start of initCommonParams; once it is true, later sends reuse the stored fields.
     */
    private var initialized = false
    private val moduleKey = "passport"
    private val sdkVerKey = "sdkVer"
    private val packageKey = "pkg"
    private val channelKey = "ch"
    private val osVersionKey = "osVer"
    private val uuidKey = "uuid"
    private val oaidKey = "oaid"
    private val networkKey = "network"
    private val modelKey = "model"
    private val brandKey = "brand"
    private val apiVersionKey = "apiVer"
    private val timeKey = "ct"
    private val userIdKey = "uid"

    /**
     * Formatted again on each read, in the device's default time zone, down to milliseconds.
     */
    val timestamp: String?
        get() = dateFormat.format(Date())


    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    private val commonParams = HashMap<String, String>()

    private fun initCommonParams() {
        initialized = true
        commonParams[sdkVerKey] = "1.0.1-04171131"
        commonParams[packageKey] = DiablobaseApp.getInstance().options.applicationPackageName
        commonParams[channelKey] = DiablobaseApp.getInstance().options.channelId
        commonParams[osVersionKey] = Build.VERSION.RELEASE
        commonParams[uuidKey] = DiablobaseApp.getInstance().options.uuid
        // The network type is read only at first use, so later network changes do not appear in
        // the common fields.
        commonParams[networkKey] = NetworkUtils2.getNetworkType(EnvironmentSettings.getInstance().application)
        commonParams[modelKey] = Build.MODEL
        commonParams[brandKey] = Build.BRAND
        commonParams[apiVersionKey] = Build.VERSION.SDK_INT.toString()
    }

    fun sendLog(logMap: HashMap<String, String?>) {
        if (!initialized) {
            initCommonParams()
        }
        // putAll lets the common fields overwrite any caller entries with the same keys, and the
        // time key is then always replaced.
        logMap.putAll(commonParams)
        logMap[timeKey] = timestamp

        PageChainManager.getInstance().currentNode?.let {
            if (!logMap.containsKey(KEY_SPM_A)) {
                logMap[KEY_SPM_A] = it.extra
            }
            if (!logMap.containsKey(KEY_SPM_B)) {
                logMap[KEY_SPM_B] = it.key
            }
        }
        if (!logMap.containsKey(KEY_ACTION)) {
            // If spmc is missing as well, the action entry is stored as null.
            logMap[KEY_ACTION] = logMap[KEY_SPM_C]
        }
        DiabloTechMonitor.logEvent(moduleKey, logMap)
    }
}
