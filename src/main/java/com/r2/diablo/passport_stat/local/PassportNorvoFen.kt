/*
 * Collects the string keys and values used when filling log fields, all kept as constants in the
 * companion of a nested Keys interface, so callers write PassportNorvoFen.Keys.KEY_ACTION. Most
 * constants name a field, but the group starting at KEY_AC_CLICK holds values stored under
 * ac_action rather than field names. Because the class is internal, only this module can refer to
 * them.
 */
package com.r2.diablo.passport_stat.local

internal class PassportNorvoFen {
    interface Keys {
        companion object {

            const val KEY_CT = "ct"
            /**
             * Shared tracking fields carry the ac_ prefix, and PassportLogItem stores each item's
             * action under KEY_AC_ACTION.
             */
            const val KEY_AC_SESSION_ID = "ac_session_id"
            const val KEY_AC_SOURCE = "ac_source"
            const val KEY_AC_ACTION = "ac_action"
            const val KEY_AC_PAGE = "ac_page"
            const val KEY_AC_POSITION = "ac_position"
            const val KEY_AC_REPORT_TIME = "ac_report_time"
            const val KEY_AC_TRACE = "ac_trace"
            const val KEY_AC_TIME = "ac_time"

            const val KEY_TIME_PS = "ac_time_ps" //进入页面时间
            // ac_action values: "click","show","page_start","page_exit"

            const val KEY_AC_CLICK = "click"
            const val KEY_AC_SHOW = "show"
            const val KEY_AC_PAGE_START = "page_start"
            const val KEY_AC_PAGE_EXIT = "page_exit"
            /**
             * page_time and show_time sit with the action values but are not among the four values
             * listed above.
             */
            const val KEY_AC_PAGE_TIME = "page_time"
            const val KEY_AC_SHOW_TIME = "show_time"
            /**
             * ac_go_back goes back to the key-name form with the ac_ prefix.
             */
            const val KEY_AC_GO_BACK = "ac_go_back"

            const val KEY_AC_CT = "ac_ct"
            /**
             * sceneId is the only camel-case name here, so it must be matched exactly.
             */
            const val KEY_SCENE_ID = "sceneId"

            const val KEY_MODULE_NAME = "module_name"
            const val KEY_PAGE_NAME = "page_name"
            const val KEY_BTN_NAME = "btn_name"
            const val KEY_CARD_NAME = "card_name"
            const val KEY_SUB_CARD_NAME = "sub_card_name"

            /**
             * PassportLogItem also writes KEY_ACTION, holding the same action as ac_action.
             */
            const val KEY_ENTRY = "entry"
            const val KEY_SCENE = "scene"
            const val KEY_ARGS = "args"
            const val KEY_ACTION = "action"
            const val KEY_POSITION = "position"

            const val KEY_ITEM_TYPE = "item_type"
            const val KEY_ITEM_ID = "item_id"
            const val KEY_ITEM_NAME = "item_name"

            const val KEY_UCSER_ID = "user_id"   // 人员id
            const val KEY_EVENT_ID = "event_id"  // 埋点id

            const val KEY_FROM_CARD_NAME = "from_card_name"
            const val KEY_FROM_POSITION = "from_position"

            const val KEY_RECENT_ROOT = "recent_root"
            const val KEY_RECENT_ROOT_ID = "recent_root_id"

            /**
             * The numbered slots a1 to a14 get no fixed meaning in this code, and each caller
             * decides what it stores in them.
             */
            const val KEY_1 = "a1"
            const val KEY_2 = "a2"
            const val KEY_3 = "a3"
            const val KEY_4 = "a4"
            const val KEY_5 = "a5"
            const val KEY_6 = "a6"
            const val KEY_7 = "a7"
            const val KEY_8 = "a8"
            const val KEY_9 = "a9"
            const val KEY_10 = "a10"
            const val KEY_11 = "a11"
            const val KEY_12 = "a12"
            const val KEY_13 = "a13"
            const val KEY_14 = "a14"
            const val KEY_NUM = "num"
            const val KEY_CODE = "code"
            const val KEY_RESULT = "result"
            const val KEY_STATUS = "status"

            const val KEY_NAME = "name"
            const val KEY_TYPE = "type"
            const val KEY_STEP = "step"
            const val KEY_PROCESS = "process"
            const val KEY_SORT = "sort"

            const val KEY_PAGE = "page"
            const val KEY_ID = "id"
            const val KEY_DURATION = "duration"
            const val KEY_ERROR_CODE = "error_code"
            const val KEY_ERROR_MSG = "error_msg"

            const val KEY_SET_PAGE = "set_page"

            const val KEY_SPM_URL = "spm_url"
            const val KEY_SPM_PRE = "spm_pre"
            const val KEY_SPM_CNT = "spm_cnt"
            /**
             * session_id is a distinct key from ac_session_id above, and the two are not
             * interchangeable.
             */
            const val KEY_SESSION_ID = "session_id"
            const val KEY_ENTRY_ID = "entry_id"
            const val KEY_MSG = "msg"
        }
    }
}
