package com.r2.diablo.oneprivacy.protocol

/**
 * Reporting hooks for consent events. Each receives the protocol set currently in use.
 */
interface IPrivacyProtocolStat {
    /**
     * 同意了隐私
     *
     * @param protocols
     */
    fun onAgreeProtocols(protocols: IPrivacyProtocol)

    /**
     * 不同意隐私
     *
     * @param protocols 当前
     */
    fun onRefuseProtocols(protocols: IPrivacyProtocol)

    /**
     * 当前隐私弹起
     *
     * @param protocols 当前
     */
    fun onProtocolsShown(protocols: IPrivacyProtocol)

    /**
     * 查看隐私的某个具体协议的内容
     *
     * @param protocols  当前
     * @param sopId
     */
    fun onProtocolDetailClick(protocols: IPrivacyProtocol, sopId: ProtocolInfo)
}
