/*
 * Host-supplied values: OAID fetched synchronously, and the user agent string.
 */
package com.r2.diablo.sdk.jym.trade.api

interface PublicParamsAdapter {

    fun getOAIdSyn(): String?
    fun getUserAgent(): String?

}
