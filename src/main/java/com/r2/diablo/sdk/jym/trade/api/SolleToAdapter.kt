package com.r2.diablo.sdk.jym.trade.api

/**
 * Factory that the host passes to SolleToFacade.init. Each create method is called on first use
 * by the matching facade getter.
 */
interface SolleToAdapter {

    fun createLoginAdapter(): LoginAdapter
    fun createPictureAdapter(): PictureAdapter
    fun createPublicParamsAdapter(): PublicParamsAdapter

}
