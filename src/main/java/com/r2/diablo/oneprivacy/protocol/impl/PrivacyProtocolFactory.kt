/*
 * Creates PrivacyProtocol objects for an AppScene. The app name is always taken from
 * DiablobaseApp's options, never from the caller.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import java.util.LinkedList

/**
 * PrivacyProtocolFactory
 */
public class PrivacyProtocolFactory : IPrivacyProtocol.Factory {

    override fun create(appScene: AppScene): IPrivacyProtocol {
        return PrivacyProtocol(
            DiablobaseApp.getInstance().options.appName,
            appScene
        )
    }

    /**
     * Unlike the single-argument overload, this passes the caller's protocol list through to the
     * protocol.
     */
    override fun create(appScene: AppScene, protocolInfoList: LinkedList<ProtocolInfo>): IPrivacyProtocol {
        return PrivacyProtocol(
            DiablobaseApp.getInstance().options.appName,
            appScene,
            protocolInfoList
        )
    }
}
