/*
 * Defines shared string identifiers, grouped into nested interfaces: names of business and
 * download events, keys for download requests, keys for values carried in Bundles, and keys for
 * locally persisted preferences. Members of an interface are implicitly public static final, so
 * each constant is a compile-time string that senders and receivers must agree on. Matching
 * happens on the string value, not the constant name, so editing a value disconnects any code that
 * still uses the old literal.
 */
package keys;

/**
 * 各个事件的 Key
 */
public interface EventKeys
{
    /**
     * 包含业务事件Key
     */
    interface BizEventKeys {

        /**
         * 支付成功事件
         */
        String PAYMENT_PAY_SUCCESS = "payment_pay_success";

        /**
         * 绑定设备成功事件
         */
        String PAYMENT_BIND_DEVICE_SUCCESS = "payment_bind_device_success";

        // 下载相关的通用事件
        /**开始检查下载条件*/
        String NOTIFICATION_DOWNLOAD_CHECK_BEGIN = "notification_download_check_begin";
        /**结束检查下载条件*/
        String NOTIFICATION_DOWNLOAD_CHECK_END = "notification_download_check_end";
        /**开始检查安装条件*/
        String NOTIFICATION_INSTALL_CHECK_BEGIN = "notification_install_check_begin";
        /**结束检查安装条件*/
        String NOTIFICATION_INSTALL_CHECK_END = "notification_install_check_end";
        /**WiFi下智能下载*/
        String NOTIFICATION_WIFI_SMART_DOWNLOAD = "NOTIFICATION_WIFI_SMART_DOWNLOAD";
        /**
         * 新增下载任务事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK = "base_biz_download_event_new_download_task";
        /**
         * 游戏下载完成事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_COMPLETE = "base_biz_download_event_complete";
        /**
         * 游戏下载错误事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_ERROR = "base_biz_download_event_error";
        /**
         * 游戏下载准备时候的事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_PREPARE = "base_biz_download_event_prepare";
        /**
         * 游戏下载恢复事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_RESUME = "base_biz_download_event_resume";
        /**
         * 游戏下载等待时候的事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_PENDING = "base_biz_download_event_pending";
        /**
         * 游戏下载队列中的事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_QUEUE = "base_biz_download_event_queue";
        /**
         * 游戏下载暂停事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_PAUSE = "base_biz_download_event_pause";
        /**
         * 游戏下载进度更新事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_PROGRESS_UPDATE = "base_biz_download_event_progress_update";
        /**
         * 游戏下载停止事件
         */
        String BASE_BIZ_DOWNLOAD_EVENT_STOP = "base_biz_download_event_stop";

        /**
         * 删除下载记录完成
         */
        String BASE_BIZ_DELETE_DOWNLOAD_RECORD_COMPLETE = "base_biz_delete_download_record_complete";

        /**
         * 游戏安装了
         */
        String BASE_BIZ_GAME_PACKAGE_INSTALLED = "base_biz_package_installed";
        /**
         * 游戏卸载了
         */
        String BASE_BIZ_GAME_PACKAGE_UNINSTALLED = "base_biz_package_uninstalled";

        /**
         * 开始解压数据包
         */
        String BASE_BIZ_PACKAGE_START_EXTRACTING_DATA_PACKAGE = "base_biz_package_start_extracting_data_package";

        /**
         * 清除安装和解压的状态
         */
        String BASE_BIZ_PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE = "base_biz_package_clear_installing_or_extracting_state";

        /**
         * 正在解压数据包
         */
        String BASE_BIZ_PACKAGE_EXTRACTING_DATA_PACKAGE = "base_biz_package_extracting_data_package";

        /**
         * WebView 包状态变化
         */
        String BASE_BIZ_WEBVIEW_PKG_STATES_CHANGE = "base_biz_webview_pkg_states_change";
    }

    /**
     * 下载事件Key
     */
    interface DownloadEventKeys {
        /**
         * Undocumented keys; each value is the lowercase form of its constant name, with the one
         * exception noted below, so the value can usually be found from the name when searching
         * for senders and receivers.
         */
        String DOWNLOAD_HAS_DOWNLOAD_TASK_WITH_STATE = "download_has_download_task_with_state";
        String DOWNLOAD_HAS_RUNNING_DOWNLOAD_TASK = "download_has_running_download_task";
        String DOWNLOAD_DELETE_DOWNLOAD_APP_AND_RECORD = "download_delete_download_app_and_record";
        String DOWNLOAD_STOP_DOWNLOAD_APP = "download_stop_download_app";
        String DOWNLOAD_RESUME_DOWNLOAD_APP = "download_resume_download_app";
        String DOWNLOAD_GET_CURRENT_DOWNLOADING_TASKS_AS_JSONOBJECT = "download_get_current_downloading_tasks_as_jsonobject";
        /**
         * The three start keys for a single app, an external app and multiple apps are distinct
         * strings, so a receiver registered for one of them is not reached by the other two.
         */
        String DOWNLOAD_START_DOWNLOAD_APP = "download_start_download_app";
        String DOWNLOAD_START_DOWNLOAD_EXTERNAL_APP = "download_start_download_external_app";
        String DOWNLOAD_START_DOWNLOAD_MULTIPLE_APP = "download_start_download_multiple_app";
        String DOWNLOAD_BIZ_DOWNLOAD_ADD_TASK_SUCCESS = "download_biz_download_add_task_success";
        /**
         * The value is "download_biz_get_download_record", without the "count" that the constant
         * name carries, so code that matches on the literal must use this shorter string.
         */
        String DOWNLOAD_BIZ_GET_DOWNLOAD_RECORD_COUNT = "download_biz_get_download_record";
        String DOWNLOAD_BIZ_WIFI_AUTO_DOWNLOAD = "download_biz_wifi_auto_download";
    }

    /**
     * Bundle Key
     */
    interface BundleKeys {

        /**
         * 开始检查下载时传递的数据
         */
        String BUNDLE_DOWNLOAD_CHECK_BEFORE_DOWNLOAD = "bundle_download_check_before_download";
        /**
         * 检查完成时的结果
         */
        String BUNDLE_CHECK_RESULT = "bundle_check_result";

        /**
         * 当前正在下载的任务
         */
        String BUNDLE_DOWNLOAD_CURRENT_DOWNLOADING_TASKS = "download_current_downloading_tasks";

        /**
         * 游戏下载的信息
         */
        String BUNDLE_DOWNLOAD_EVENT_DATA = "download_event_data";
        /**下载项数据*/
        String BUNDLE_DOWNLOAD_ITEM_DATA_WRAPPER = "bundle_download_item_data_wrapper";
        /**下载任务检查成功*/
        String BUNDLE_DOWNLOAD_TASK_CHECK_SUCCESS = "bundle_download_task_check_success";
        /**
         * 游戏安装了卸载了的信息
         */
        String BUNDLE_INSTALLED_GAME_INFO = "installed_game_info";
        /**
         * 已下载
         */
        String BUNDLE_DOWNLOADED = "bundle_downloaded";
        /**
         * 未下载
         */
        String BUNDLE_NO_DOWNLOADED = "bundle_no_downloaded";
        /**
         * 解压进度
         */
        String BUNDLE_ZIP_PROGRESS = "bundle_zip_progress";
        /**
         * 解压的数据包长度
         */
        String BUNDLE_ZIP_FILE_LENGTH = "bundle_zip_file_length";
        /**
         * 只是从数据库获取下载记录
         */
        String BUNDLE_ONLY_DB = "bundle_only_db";
        /**
         * 下载记录
         */
        String BUNDLE_DOWNLOAD_RECORD = "download_record";
        /**
         * "count" is the most generic key in this group; a Bundle holds one value per key, so
         * putting another "count" entry into the same Bundle replaces this one.
         */
        String BUNDLE_COUNT = "count";
        /**
         * 用户登录检查是否通过
         */
        String BUNDLE_DOWNLOAD_LOGIN_CHECKED_PASSED = "download_login_checked_passed";
        /**
         * 实名认证检查是否通过
         */
        String BUNDLE_DOWNLOAD_REALNAME_CHECKED_PASSED = "download_realname_checked_passed";
        /**
         * 第三方检查是否通过
         */
        String BUNDLE_DOWNLOAD_THIRD_PART_CHECK_PASSED = "bundle_download_third_part_check_passed";

        /**
         * Unlike most keys here, the value "parcelable_val" has no "bundle_" prefix and does not
         * repeat the "ipc" part of the name, so readers must look it up by this exact string.
         */
        String IPC_BUNDLE_PARCELABLE_VAL = "parcelable_val";

    }

    /**
     * 本地持久化Key
     */
    interface PrefKeys {
        /**
         * 是否是自动安装
         */
        String KEY_AUTO_INSTALL = "auto_install";
        /**
         * 下载配置提示阈值
         */
        String PREFS_KEY_DOWNLOAD_CONF_TIP_THRESHOLD = "dconf_tip_threshold";
        /**
         * 是否显示wifi下载提示弹窗
         */
        String PREFS_KEY_IS_SHOW_WIFI_TIPS_DIALOG = "is_show_wifi_tips_dialog";
        /**
         * 品牌下载提示已显示过
         */
        String PREFS_KEY_DOWNLOAD_TIPS_FOR_BRAND_SHOWED = "prefs_key_download_tips_for_brand_showed";
        /**
         * These two keys have no description and short generic values; they share one namespace
         * with the other preference keys, so every value in PrefKeys must stay distinct and
         * unchanged for stored entries to be found again under the same key.
         */
        String KEY_HAVE_SEEN = "key_have_seen";
        String KEY_REAL_NAME_MOBILE_SHOW = "key_real_name_mobile_show";
        /**
         * 是否自动删除安装包
         */
        String PREFS_KEY_AUTO_DELETE_PKG = "auto_delete_pkg";

        /**
         * 已解压数据包的 Key 前缀
         */
        String PREFS_KEY_EXTRACTED_DATA_PACKAGE_PREFIX = "pref_extracted_data_package_";
    }
}
