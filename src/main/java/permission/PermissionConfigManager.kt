/*
 * Holds one shared PermissionConfig and forwards each update to RuntimePermissionConfigManager.
 * updateRules stores an object and sends it serialized with Gson, while updateRulesFromJson parses
 * a string and sends the string. Both forward even when the input is empty, null or fails.
 */
package permission

import android.text.TextUtils
import com.google.gson.Gson
import com.r2.diablo.oneprivacy.permission.impl.request.PermissionConfig
import log.Logger2
import permission4.RuntimePermissionConfigManager

class PermissionConfigManager {

    companion object{
        /**
         * The instance is created eagerly with the class, and instance2 and getInstance both
         * return it.
         */
        private val instance: PermissionConfigManager = PermissionConfigManager()
        val instance2: PermissionConfigManager
            get() = instance

        @JvmStatic
        fun getInstance(): PermissionConfigManager = instance
    }

    /**
     * The getter is renamed on the JVM because it would otherwise clash with the explicit
     * getConfig method.
     */
    @get:JvmName("currentConfig")
    var config : PermissionConfig = PermissionConfig()

    fun getConfig(): PermissionConfig = config

    fun updateRules(config: PermissionConfig?) {
        // This stays null when config is null or serialization throws, and the runtime manager
        // then receives null.
        var result: String? = null
        if (config == null) {
            Logger2.error("PermissionConfigManager#updateRules: config is empty!")
        } else {

            try {
                // The config is stored before serialization, so a toJson failure still keeps the
                // new object here.
                this.config = config
                result = Gson().toJson(config)
            } catch (e: Throwable) {
                Logger2.error("PermissionConfigManager#updateRules: update config rules failed!")
                e.printStackTrace()
            }
            Logger2.info("PermissionConfigManager#updateRules: update rules success, rules : [$config] ")
        }

        RuntimePermissionConfigManager.getInstance().updateRules(result)
    }
    fun updateRulesFromJson(config: String) {
        if (TextUtils.isEmpty(config)) {
            Logger2.error("PermissionConfigManager#updateRules: config is empty!")
        } else {

            try {
                this.config = Gson().fromJson(config, PermissionConfig::class.java)
                Logger2.info("PermissionConfigManager#updateRules: update rules success, rules : [$config] ")
            } catch (e: Throwable) {
                Logger2.error("PermissionConfigManager#updateRules: update config rules failed!")
                e.printStackTrace()
            }
        }

        // This forwards the raw input string, even when it was empty or failed to parse.
        RuntimePermissionConfigManager.getInstance().updateRules(config)
    }
}
