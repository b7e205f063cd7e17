/*
 * Holds the string keys of a bridge handler. HANDLE_NAME is the handler's name, and the other
 * strings are the method names it dispatches, covering windows, the action bar, translucency,
 * photos, verify tasks, pull-to-refresh and logging.
 */
package solleto.bridge

object SolleToConstants {
    const val HANDLE_NAME: String = "jiaoyimaoClient"
    const val GET_CLIENT_DATA: String = "getClientData"
    const val OPEN_WINDOW: String = "openWindow"
    /**
     * The constant's name and its value differ, so matching uses the value.
     */
    const val CLOSE_JYM_TRADE: String = "closeSolleTo"
    const val CLOSE_WINDOW: String = "closeWindow"
    const val START_RP_BY_NATIVE: String = "startRPByNative"
    const val START_RNRP_BY_NATIVE: String = "startRNRPByNative"
    const val START_RN_BY_NATIVE: String = "startRNByNative"
    const val SHOW_ACTION_BAR: String = "showActionBar"
    const val HIDE_ACTION_BAR: String = "hideActionBar"
    const val SET_ACTIVITY_TRANSLATE: String = "setActivityTranslate"
    const val CLEAR_TRANSLATE: String = "clearTranslate"
    const val GET_STATUS_BAR_HEIGHT: String = "getStatusBarHeight"
    const val START_FEE_VERIFY_TASK: String = "startFeeVerifyTask"
    const val COMMIT_VERIFY_TASK: String = "commitVerifyTask"
    const val SET_PULL_TO_REFRESH: String = "setPullToRefresh"
    const val IS_PULL_TO_REFRESH: String = "isPullToRefresh"
    const val SELECT_PHOTOS: String = "selectPhotos"
    const val PREVIEW_PHOTOS: String = "previewPhotos"
    const val GET_TRADE_EXPAND: String = "getTradeExpand"
    const val GO_BACK: String = "goBack"
    const val PAGE_LOAD_COMPLETE: String = "pageLoadComplete"
    const val BIZ_LOG: String = "bizLog"

    /**
     * A single method name that combines SET_ACTIVITY_TRANSLATE and HIDE_ACTION_BAR.
     */
    const val SET_ACTIVITY_TRANSLATE_AND_HIDE_ACTION_BAR: String = "setActivityTranslateAndHideActionBar"

    /**
     * An integer action code, unlike the string method names above.
     */
    const val JYM_TRADE_ACTION_LOGIN: Int = 7

    /**
     * Log tag for this client.
     */
    const val TAG: String = "SolleToClient"
}
