/*
 * Registers an Orange config listener for the given keys inside a GlobalScope coroutine on
 * Dispatchers.IO, so the call returns before registration finishes.
 */
package com.r2.diablo.sdk.passport.account.core.ktx

import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun registerOrangeListener(
    keys: Array<String>,
    listener: OConfigListener,
) {
    GlobalScope.launch(Dispatchers.IO) {
        OrangeConfig.getInstance().registerListener(keys, listener, true)
    }
}
