/*
 * Limits how many times an action may run per day. It keeps a counter and the timestamp of the
 * last acquire in key-value storage, under key plus "_day" and key plus "_key". The limit is read
 * from remote config under orangeKey and falls back to defaultCount. tryAcquire records a use,
 * while canAcquire only checks whether one would be allowed.
 */
package cn.brivovia.library.util

import app.configs.RemoteConfig
import app.prefs2.SdkEnvironment as EnvironmentSettings
open class CountLimiter(private val key: String, defaultCount: Int, orangeKey: String) {
    private val limitCount = RemoteConfig.getInstance().getValueOrDefault(orangeKey, defaultCount)

    private fun dayKey(key: String): String {
        return key + "_day"
    }

    private fun timestampKey(key: String): String {
        return key + "_key"
    }

    fun tryAcquire(): Boolean {
        val timestampKey = timestampKey(key)
        val dayKey = dayKey(key)
        val lastTimeStamp = EnvironmentSettings.getInstance().getKeyValueStorage().get(timestampKey, 0L)
        val dayCount = EnvironmentSettings.getInstance().getKeyValueStorage().get(dayKey, 0L)
        val newDay = TimeUtils2.isNotToday(lastTimeStamp)
        // With limitCount 3, a stored count of 2 on the same day passes and is raised to 3. The
        // next call sees 3 >= 3 and is refused without writing anything.
        if (!newDay && dayCount >= limitCount) return false
        // On a new day the count restarts at 1. If limitCount is 0 or below, 1 is still stored but
        // false is returned.
        if (TimeUtils2.isNotToday(lastTimeStamp)) {
            EnvironmentSettings.getInstance().getKeyValueStorage()
                .put(timestampKey, System.currentTimeMillis())
            EnvironmentSettings.getInstance().getKeyValueStorage().put(dayKey, 1)
            return 1 <= limitCount
        } else {
            // Each successful acquire refreshes the timestamp, so the next day check compares
            // against the latest use.
            EnvironmentSettings.getInstance().getKeyValueStorage()
                .put(timestampKey, System.currentTimeMillis())
            EnvironmentSettings.getInstance().getKeyValueStorage()
                .put(dayKey(key), dayCount + 1)
            return true
        }
    }

    open fun canAcquire(): Boolean {
        val lastTimeStamp =
            EnvironmentSettings.getInstance().getKeyValueStorage().get(timestampKey(key), 0L)
        val dayCount = EnvironmentSettings.getInstance().getKeyValueStorage().get(dayKey(key), 0L)
        val newDay = TimeUtils2.isNotToday(lastTimeStamp)
        if (!newDay && dayCount >= limitCount) {
            return false
        }
        return true
    }
}
