/*
 * Holds the constant keys used as web bridge parameter names, along with two integer environment
 * codes. The code values, 1 and 2, must stay distinct for the two environments to be told apart.
 */
package app.webbridge

object WebBridgeKeys {

    const val JYM_TRADE_TAG = "SolleTo"
    const val ST = "st"
    const val SERVICE_TICKET = "serviceTicket"
    const val NEED_LOGIN = "needLogin"
    const val TITLE = "title"
    const val TARGET = "target"
    const val URL = "url"
    const val IMMERSE = "immerse"
    const val STATUS_BAR_HEIGHT = "statusBarHeight"
    const val SHOW_ACTION_BAR = "showActionBar"
    const val REFRESH = "refresh"

    /**
     * 环境类型：预发、测试
     */
    const val ENV_PREPARE = 1
    /**
     * Used together with ENV_PREPARE as a pair of environment codes, so each must keep its own
     * value.
     */
    const val ENV_TEST = 2

    const val ST_UCID = "st_ucid"
    const val TRADE_INFO_EXT = "tradeInfoExt"
}
