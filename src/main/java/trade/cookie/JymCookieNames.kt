/*
 * Cookie names that SolleToCookieManager writes into, or blanks, in the WebView cookie store.
 */
package trade.cookie

object JymCookieNames {

    // cookie名字
    const val ACTK_NAME_COOKIE = "actk"
    const val ACTKS_NAME_COOKIE = "actks"
    const val ST_NAME_COOKIE = "service_ticket"
    const val JYM_SESSION_NAME_COOKIE = "jym_session_id"

    const val JYM_UTDID = "jym_utdid"
}
