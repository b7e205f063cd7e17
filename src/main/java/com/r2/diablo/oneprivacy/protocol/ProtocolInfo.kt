/*
 * Holds one protocol's name, link and updateTime, which stays 0 until set. The link without its
 * query gives a stable key path, and its protocol_ver parameter gives the version.
 */
package com.r2.diablo.oneprivacy.protocol

import android.net.Uri
import androidx.annotation.Keep

@Keep
class ProtocolInfo(name: String?, url: String?) {

    /**
     * 协议名称
     */
    var name: String? = name
    /**
     *协议url
     */
    var url: String? = url

    var updateTime: Long = 0

    fun getKeyPath(): String {
        return Uri.parse(url).buildUpon().clearQuery().build().toString()
    }

    fun getVersion(): String? {
        return Uri.parse(url).getQueryParameter(KEY_PROTOCOL_VER)
    }

    companion object {
        const val KEY_PROTOCOL_VER = "protocol_ver"
    }
}
