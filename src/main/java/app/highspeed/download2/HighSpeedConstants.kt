/*
 * Shared keys and codes for the high-speed download feature: request message names, UI
 * notification names, bundle keys for the data they carry, and status, error and event codes.
 * Sender and receiver have to use the same constant for a message or bundle value to match.
 */
package app.highspeed.download2

object HighSpeedConstants {

    /**
     *  消息关键字
     */
    const val MSG_START_DOWNLOAD = "start_download"
    /**
     * Each MSG_ value names one request kind, so these strings need to stay distinct from one
     * another.
     */
    const val MSG_PAUSE_DOWNLOAD = "pause_download"
    const val MSG_RESUME_DOWNLOAD = "resume_download"
    const val MSG_INSTALL_APP = "install_app"
    const val MSG_RECOVER_DOWNLOAD_TASK = "recover_download_task"
    const val MSG_GET_HIGH_DOWNLOAD_RECORD_BY_GAME_ID = "get_high_download_record_by_game_id"
    const val MSG_GET_HIGH_DOWNLOAD_RECORD = "get_high_download_record"
    const val MSG_GET_HIGH_DOWNLOAD_COUNT = "get_high_download_count"
    const val MSG_LOAD_DOWNLOAD_RECORD_LIST = "load_download_record_list"
    const val MSG_UPDATE_DOWNLOAD_RECORD = "update_download_record"
    const val MSG_RETRY_DOWNLOAD = "retry_download"
    const val MSG_RELEASE_TASK = "release_task"
    const val MSG_DELETE_DOWNLOAD_RECORD = "delete_download_record"

    /**
     * 通知（主要用来 UI 更新）
     */
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_COMPLETE = "high_speed_complete"
    /**
     * The NOTIFY_ values share the "high_speed_" prefix, which keeps them apart from the MSG_
     * request names above.
     */
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_PROGRESS = "high_speed_progress"
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_PREPARE = "high_speed_prepare"
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_PAUSE = "high_speed_pause"
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_WAIT = "high_speed_wait"
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_OPEN = "high_speed_open"
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_ERROR = "high_speed_error"
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_RETRY = "high_speed_retry"
    const val NOTIFY_HIGH_SPEED_DOWNLOAD_RELEASE = "high_speed_release"
    const val NOTIFY_HIGH_SPEED_RECORD_CHANGE = "high_speed_record_change"
    const val NOTIFY_HIGH_SPEED_RECORD_COUNT_CHANGE = "high_speed_record_count_change"

    /**
     * 记录名称
     */
    const val BUNDLE_KEY_RECORD_NAME = "record_name"

    /**
     * UC 高速下载任务ID
     */
    const val NINE_GAME_HIGH_SPEED_UC_TYPE = 90000;

    /**
     * 下载大小主动校验失败
     */
    const val ERROR_CODE_FILE_SIZE_VALIDATE = 90000;
    /**
     * The message paired with ERROR_CODE_FILE_SIZE_VALIDATE. It says the downloaded file's size
     * does not match the target file.
     */
    const val ERROR_MSG_FILE_SIZE_VALIDATE = "下载文件与目标文件大小不符"

    /**
     * 高速下载事件类型
     */
    const val EVENT_TYPE_HIGH_SPEED = "9001"
    /**
     * 包体预下载
     */
    const val EVENT_TYPE_PRE_DOWNLOAD = "9002"

    /**
     * TAG
     */
    const val TAG = "HighSpeed"
    /**
     * Bundle keys for the code and message of a download error, such as
     * ERROR_CODE_FILE_SIZE_VALIDATE with its message.
     */
    const val BUNDLE_KEY_DOWNLOADED_ERROR_CODE = "code"
    const val BUNDLE_KEY_DOWNLOADED_ERROR_MSG = "msg"

    /**
     * 高速通道状态
     */
    const val HIGH_SPEED_DOWNLOAD_ERROR = 9007
    /**
     * Together with HIGH_SPEED_DOWNLOAD_ERROR, these form the consecutive channel status codes
     * 9007, 9008 and 9009.
     */
    const val HIGH_SPEED_DOWNLOAD_PAUSE = 9008
    const val HIGH_SPEED_DOWNLOAD_COMPLETE = 9009

    /**
     * 高速下载 ex_sour_path 值，用于区分下载的 url
     */
    const val SOURCE_PATH_UC = "1000"

    /**
     * 高速下载 ex_sour_path 值，用于区分下载的 url
     */
    const val SOURCE_PATH_SAFE_UC = "1002"

    /**
     * 高速通道拉起页面的 url
     */
    const val ACTIVITY_PULL_UP_URL = "appbox://next.portal.example/highspeed"

    /**
     * Bundle keys describing a download's total size, package name, bytes done so far and speed.
     */
    const val BUNDLE_KEY_FILE_LENGTH = "fileLength"
    const val BUNDLE_KEY_PACKAGE_NAME = "pkgName"
    const val BUNDLE_KEY_DOWNLOADED_BYTES = "downloadedBytes"
    const val BUNDLE_KEY_DOWNLOADED_SPEED = "speed"

    /**
     * Most task keys carry the ex_ prefix. BUNDLE_KEY_EX_TASK_ID and BUNDLE_KEY_EX_VERSION do not,
     * so their strings are plain "task_id" and "version".
     */
    const val BUNDLE_KEY_EVENT = "ex_event"
    const val BUNDLE_KEY_EX_URL = "ex_url"
    const val BUNDLE_KEY_EX_SOUR_PATH = "ex_sour_path"
    const val BUNDLE_KEY_EX_GAME_ID = "ex_game_id"
    const val BUNDLE_KEY_EX_AFTER_URL = "ex_after_url"
    const val BUNDLE_KEY_EX_TASK_ID = "task_id"
    const val BUNDLE_KEY_EX_ICON_URL = "ex_icon_url"
    const val BUNDLE_KEY_EX_PACKAGE_NAME = "ex_res_name" // 可能是游戏名、也可能是包名
    const val BUNDLE_KEY_EX_PATH = "ex_path"
    const val BUNDLE_KEY_EX_FILE_NAME = "ex_fname"
    const val BUNDLE_KEY_EX_VERSION = "version"
    // 下载记录
    const val BUNDLE_KEY_DOWNLOAD_RECORD_LIST = "downRecordList"
    /**
     * Single-record counterpart of BUNDLE_KEY_DOWNLOAD_RECORD_LIST.
     */
    const val BUNDLE_KEY_DOWNLOAD_RECORD = "downRecord"
    // 下载数量
    const val BUNDLE_KEY_DOWNLOAD_COUNT = "downloadCount"
}
