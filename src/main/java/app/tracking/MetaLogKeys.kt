/*
 * Defines the shared key names and spm segment values for tracking events, plus helpers that start
 * a passport-tagged event builder and attach failure details to it.
 */
package app.tracking

import android.os.SystemClock
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

// 公共字段
const val KEY_SPM_A = "spma"
/**
 * TechMonitorLogger fills spma and spmb from the current page node only when a log map does not
 * already hold these keys.
 */
const val KEY_SPM_B = "spmb"
const val KEY_SPM_C = "spmc"
const val KEY_SPM_D = "spmd"

/**
 * When a log map lacks this key, TechMonitorLogger copies the spmc value into it.
 */
const val KEY_ACTION = "action"

/**
 * Has the same string as KEY_SEARCH_RESULT, so both write to one field of an event.
 */
const val KEY_RESULT = "result"
const val KEY_EMPTY = "empty"
const val KEY_ERROR_CODE = "error_code"
const val KEY_ERROR_MSG = "error_msg"
const val KEY_CODE = "code"
const val KEY_MESSAGE = "message"

const val KEY_UID = "uid"
const val KEY_VIEW_HASH = "view_hash"

const val KEY_EVENT_TYPE = "event_type"

const val KEY_CT_START = "ct_start"
const val KEY_CT_END = "ct_end"
const val KEY_LENGTH = "length"
const val KEY_COST_TIME = "cost_time"

// 页面业务字段
const val KEY_CLOSE = "close"
const val KEY_BACK = "back"

// Global Nav Bar
var startTime = SystemClock.uptimeMillis()

const val KEY_TOP_BAR = "top-bar"
const val KEY_MINE = "mine"

// 搜索模块
const val KEY_SEARCH_BUTTON = "search-button"
const val KEY_SEARCH = "search"
const val KEY_SEARCH_RESULT = "result"
const val KEY_KEYWORD = "keyword"

const val KEY_HISTORY = "history"
const val KEY_HISTORY_CLEAR = "history-clear"

const val KEY_GAME = "game"


// 卡片模块
const val KEY_CARD = "card"
const val KEY_CARD_MORE = "card-more"
const val KEY_MORE = "more"
/**
 * EventLogBuilder.buildEvent writes its type argument under this key when it is not empty.
 */
const val KEY_TYPE = "type"
const val KEY_GAME_POSITION = "game_position"
const val KEY_CARD_POSITION = "card_position"
const val KEY_GAME_ID = "game_id"
const val KEY_GAME_NAME = "game_name"
const val KEY_TASK_ID = "task_id"
const val KEY_TASK_NAME = "task_name"
const val KEY_TASK_AMOUNT = "amount"
const val KEY_TASK_TYPE = "task_type"
const val KEY_TARGET_BIZ_ID = "target_biz_id"
const val KEY_TARGET_APP_CODE = "target_app_code"
/**
 * The name is used as it stands; EventLogBuilder writes its sceneId argument under this key.
 */
const val KEY_SCENCE_ID = "scene_id"
const val KEY_POSITION = "position"
const val KEY_CARD_ID = "card_id"
const val KEY_CARD_TITLE = "card_title"
const val KEY_CARD_TYPE = "card_type"
const val KEY_PLATFORM_ID = "platform_id"
const val KEY_PLATFORM_NAME = "platform_name"
const val KEY_PLATFORM_GAME_ID = "platform_game_id"

const val KEY_GAME_ENTRANCE = "entrance"

// 登录模块
const val PASSPORT_SPM_A = "account"
const val KEY_SDK_LOGIN = "sdk_login"
const val KEY_MG_LOGIN = "mg_login"
const val KEY_IS_REGISTER = "is_register"
const val KEY_MOBILE = "mobile"
const val KEY_COIN = "coin"

// 模块字段
const val KEY_GAME_FINISH = "game-finish"
const val KEY_RECOMMEND = "recommend"
const val KEY_MODULE = "module"
const val KEY_CATEGORY = "category"

const val KEY_CATEGORY_ID = "category_id"
const val KEY_SET_PRIVACY = "set-privacy"
const val KEY_ACCOUNT_SECURITY = "account-security"
const val KEY_REAL_NAME_STATE = "real_name_state"


// 埋点字段
const val KEY_ACCOUNT = "account"
const val KEY_WELFARE = "welfare"
const val KEY_AD = "ad"
const val KEY_AD_VIDEO = "ad_video"
const val KEY_MALL = "mall"
const val KEY_EXCHANGE="exchange"
/**
 * EventLogBuilder.buildEvent writes a non-empty buttonName under this key.
 */
const val KEY_BUTTON_NAME="button_name"

/**
 * Every builder made here already has spm a set to PASSPORT_SPM_A, and EventLogBuilder.buildEvent
 * starts from it.
 */
fun newPassportMetaLog(): SpmEventBuilder {
    return MetaLogTracker.newEventBuilder().addSpmA(PASSPORT_SPM_A)
}

/**
 * Integer overload: it writes the code under error_code and the possibly null message under
 * error_msg, then returns the same builder for chaining.
 */
internal fun SpmEventBuilder.withFailure(code: Int, message: String?): SpmEventBuilder {
    return this.add(KEY_ERROR_CODE, code)
        .add(KEY_ERROR_MSG, message)
}

/**
 * String overload for codes that are kept as text, with the same keys and chaining as the integer
 * form.
 */
internal fun SpmEventBuilder.withFailure(code: String, message: String?): SpmEventBuilder {
    return this.add(KEY_ERROR_CODE, code)
        .add(KEY_ERROR_MSG, message)
}
