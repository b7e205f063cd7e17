/*
 * Tags a plugin's WVResult as either a success or an error, with both carrying the same result
 * type.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin

import android.taobao.windvane.jsbridge.WVResult

sealed class PluginResult<T : WVResult> {
    data class Success<T : WVResult>(val data: T) : PluginResult<T>()
    data class Error<T : WVResult>(val data: T) : PluginResult<T>()
}
