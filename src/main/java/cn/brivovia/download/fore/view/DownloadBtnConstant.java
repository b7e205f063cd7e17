/*
 * Lists the button actions that DownloadClickHelper.handleButtonClick dispatches on; COMING_SOON
 * and RES_PRELOAD match none of its branches.
 */
package cn.brivovia.download.fore.view;

public enum DownloadBtnConstant {
    DOWNLOAD_BTN_TEXT_DOWNLOAD, DOWNLOAD_BTN_TEXT_RESUME, DOWNLOAD_BTN_TEXT_PAUSE, DOWNLOAD_BTN_TEXT_OPEN,
    DOWNLOAD_BTN_TEXT_RETRY, DOWNLOAD_BTN_TEXT_INSTALL, DOWNLOAD_BTN_TEXT_UPGRADE,
    RESERVE_BTN_RESERVED, RESERVE_BTN_NOT_RESERVE,
    DOWNLOAD_BTN_CHECK, DOWNLOAD_BTN_COMING_SOON, DOWNLOAD_BTN_JUMP_URL, DOWNLOAD_BTN_RES_PRELOAD
}
