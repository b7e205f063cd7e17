/*
 * Reads the high-speed download entrance switch from the remote OrangeConfig group, so the entry
 * can be turned on or off without a release.
 */
package app.highspeed.download2

import com.taobao.orange.OrangeConfig

/**
 * 高速下载相关配置
 */
class HighSpeedConfig {

    companion object {
        private const val TAG_PREFIX = "HighSpeedDownloadConfig#"
        private const val CONFIG_GROUP = "high_speed_download_config"
        // 开关键值对
        private const val ENTRANCE_SWITCH_KEY = "entrance_switch"

        // 预下载高速下载入口开关
        fun isEntranceEnabled(): Boolean {
            // If the key is missing, the default "true" keeps the entrance on. Any value other
            // than a case-insensitive "true" turns it off.
            return java.lang.Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(CONFIG_GROUP, ENTRANCE_SWITCH_KEY, "true"))
        }
    }
}
