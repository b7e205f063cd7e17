package cn.brivovia.download.fore.checker;

/**
 * Outcome of the checks before a download starts.
 */
public enum DownloadCheckResult {
    OK,
    NETWORK_UNAVAILABLE,
    NON_WIFI_TIP_DLG_CANCEL,
    WIFI_SMART_DOWNLOAD,
    FILE_NOT_FOUND,
    FILE_SIZE_ERROR,
    DOWNLOAD_INFO_ERROR,
    INTERNAL_STORAGE_UNAVAILABLE,
    EXTERNAL_DIRECTORY_UNAVAILABLE,
    INTERNAL_FILE_UNWRITABLE,
    EXTERNAL_FILE_UNWRITABLE,
    STORAGE_SPACE_NOT_ENOUGH
}
