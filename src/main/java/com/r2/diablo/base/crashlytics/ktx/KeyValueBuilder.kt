/*
 * Forwards each typed key call straight to the wrapped instance's setCustomKey, keeping nothing
 * itself.
 */
package com.r2.diablo.base.crashlytics.ktx

import com.r2.diablo.base.crashlytics.DiablobaseCrashlytics

class KeyValueBuilder(private val crashlytics: DiablobaseCrashlytics) {

    /**
     * The overload follows the static type of value: key("level", 3) takes the Int one, 3L the
     * Long one.
     */
    fun key(key: String, value: Boolean) = crashlytics.setCustomKey(key, value)

    fun key(key: String, value: Double) = crashlytics.setCustomKey(key, value)

    fun key(key: String, value: Float) = crashlytics.setCustomKey(key, value)

    fun key(key: String, value: Int) = crashlytics.setCustomKey(key, value)

    fun key(key: String, value: Long) = crashlytics.setCustomKey(key, value)

    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)
}
