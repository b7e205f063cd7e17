/*
 * Supplies the MTop client public params, which may be null, and the client instance ids.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

interface IMTopParamsAdapter {

    fun getMTopClientPublicParams(): Map<String, String>?

    fun getMtopClientInstanceId(): Array<String>
}
