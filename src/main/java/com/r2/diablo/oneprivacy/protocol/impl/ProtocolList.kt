/*
 * Holds a nullable protocol list; @Keep protects the class from code shrinking.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import androidx.annotation.Keep
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import java.util.LinkedList

/**
 * ProtocolList
 */
@Keep
class ProtocolList {
    var protocolInfoList: LinkedList<ProtocolInfo>? = null
}
