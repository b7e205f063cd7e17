/*
 * Opens the full text of one protocol entry from an activity.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity

interface IPrivacyProtocolDetail {

    /**
     * 展示隐私协议详情
     */
    fun showProtocol(activity: Activity?, protocolInfo: ProtocolInfo)
}
