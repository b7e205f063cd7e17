/*
 * Default statistics hook for protocol events: showing, detail clicks, refusal and agreement. Each
 * event only writes a debug log of the protocol's toString(). PrivacyProtocolDialog calls
 * onProtocolDetailClick when a license link is tapped.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolStat
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.util.L

/**
 * PrivacyProtocolStat
 */
open class PrivacyProtocolStat : IPrivacyProtocolStat {

    override fun onProtocolsShown(privacyProtocol: IPrivacyProtocol) {
        L.debug("PrivacyProtocolStat#onProtocolsShown: %s", privacyProtocol.toString())
    }

    override fun onProtocolDetailClick(
        privacyProtocol: IPrivacyProtocol,
        protocolInfo: ProtocolInfo
    ) {
        // Only the protocol is logged; the clicked protocolInfo is not included.
        L.debug("PrivacyProtocolStat#onProtocolDetailClick: %s", privacyProtocol.toString())
    }

    override fun onRefuseProtocols(privacyProtocol: IPrivacyProtocol) {
        L.debug("PrivacyProtocolStat#onRefuseProtocols: %s", privacyProtocol.toString())
    }

    override fun onAgreeProtocols(privacyProtocol: IPrivacyProtocol) {
        L.debug("PrivacyProtocolStat#onAgreeProtocols: %s", privacyProtocol.toString())
    }
}
