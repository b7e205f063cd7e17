/*
 * Groups the string names shared across the upgrade code: messages sent to controllers and over
 * IPC, notifications sent to listeners, and keys for Bundle extras and key-value storage. The
 * handlers shown compare these names as exact strings, so the sender and the receiver must use the
 * same constant.
 */
package cn.brivovia.gamemanager.business.common.upgrade;

public interface UpgradeConstants {

    /**
     * Message names passed to sendMessage, sendMessageSync and IPCMessageTransfer;
     * ForegroundUpgradeController handles some of them, and UpgradeIpc and UpgradeCheckTimer send
     * others.
     */
    interface MessageNames {
        // 显示toast信息
        String SHOW_TOAST_MESSAGE = "show_toast_message";
        // 获取升级信息
        String CORE_GET_UPGRADE_INFO = "core_get_upgrade_info";

        // 启动定时检查升级
        String CORE_START_TIMER_CHECK_UPGRADE = "start_timer_check_upgrade";
        // 触发检查升级
        String CORE_CHECK_UPGRADE_INFO = "core_check_app_upgrade";
        // 手动触发开始下载升级
        String CORE_MANUAL_DOWNLOAD_UPGRADE = "core_manual_start_download_upgrade";
        // 手动触发开始安装升级
        String CORE_MANUAL_START_INSTALL_UPGRADE = "core_manual_start_install_upgrade";
        // 开始下载升级
        String CORE_START_DOWNLOAD_UPGRADE = "core_start_download_upgrade";

        // 检查AFU升级提醒
        String CHECK_AFU_UPGRADE_NOTIFY = "check_afu_upgrade_notify";
        // 判断是否有升级弹窗
        String CHECK_POPUP_UPGRADE = "check_popup_upgrade";
        // 测试下载动态更新版本
        String TEST_DOWNLOAD_DYNAMIC_UPDATE_VERSION = "test_download_dynamic_update_version";
        // 检查新的动态更新版本号
        String CHECK_NEW_DYNAMIC_UPDATE_VERSION = "check_new_dynamic_update_version";


    }

    /**
     * Notification names; NEW_APP_UPGRADE carries an UpgradeInfo under UPGRADE_INFO, and
     * UPGRADE_POPUP_CHANGED carries a "bool" popup flag.
     */
    interface NotifyNames {
        // 新的升级信息
        String NEW_APP_UPGRADE = "new_app_upgrade";
        // 升级弹框显示or不显示
        String UPGRADE_POPUP_CHANGED = "upgrade_popup_changed";

        // 开始下载升级
        String UPGRADE_DOWNLOAD_PREPARE = "upgrade_download_prepare";
        // 下载进度变化
        String UPGRADE_DOWNLOAD_PROGRESS_CHANGED = "upgrade_download_progress_changed";
        // 下载完成
        String UPGRADE_DOWNLOAD_COMPLETE = "upgrade_download_complete";

    }

    /**
     * Keys for key-value storage and Bundle extras; LAST_CHECK_AFU_VERSION records the AFU version
     * last checked, and UPGRADE_INFO holds the parcelled UpgradeInfo in messages and replies.
     */
    interface DataKeys {
        // 上次的app版本
        String LAST_APP_VERSION = "last_app_ver";
        // 上次检查的AFU升级提醒的版本
        String LAST_CHECK_AFU_VERSION = "last_check_afu_ver";
        // 上次升级信息
        String LAST_UPGRADE_INFO = "last_upgrade_info";

        // 已完成的AFU升级信息
        String AFU_COMPLETED_UPGRADE_INFO = "last_upgrade_info";

        // 升级信息
        String UPGRADE_INFO = "upgrade_info";

        // 升级包id
        String UPGRADE_ID = "upgrade_id";

        // 下载进度
        String UPGRADE_DOWNLOAD_PROGRESS = "upgrade_download_progress";
    }
}
