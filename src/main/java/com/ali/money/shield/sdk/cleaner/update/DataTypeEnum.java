package com.ali.money.shield.sdk.cleaner.update;

/** The rule sets the cleaner updates from the server, with their preference keys. */
public enum DataTypeEnum {
    APP_CLEAN(UpdateManager.APP_CLEAN_TYPE, UpdateManager.APP_CLEAN_VERSION_KEY,
            UpdateManager.APP_CLEAN_SERVER_VERSION_KEY, UpdateManager.APP_CLEAN_DOWNLOAD_URL_KEY,
            UpdateManager.APP_CLEAN_DOWNLOAD_MD5_KEY, UpdateManager.APP_CLEAN_UPDATE_TIME_KEY),
    JUNK_CACHE_ALL(UpdateManager.JUNK_CACHE_ALL_TYPE, UpdateManager.JUNK_CACHE_ALL_VERSION_KEY,
            UpdateManager.JUNK_CACHE_ALL_SERVER_VERSION_KEY, UpdateManager.JUNK_CACHE_ALL_DOWNLOAD_URL_KEY,
            UpdateManager.JUNK_CACHE_ALL_DOWNLOAD_MD5_KEY, UpdateManager.JUNK_CACHE_ALL_UPDATE_TIME_KEY);

    private final int typeIndex;
    private final String versionKey;
    private final String serverVersionKey;
    private final String downloadUrlKey;
    private final String md5Key;
    private final String updateTimeKey;

    DataTypeEnum(int typeIndex, String versionKey, String serverVersionKey, String downloadUrlKey,
                 String md5Key, String updateTimeKey) {
        this.typeIndex = typeIndex;
        this.versionKey = versionKey;
        this.serverVersionKey = serverVersionKey;
        this.downloadUrlKey = downloadUrlKey;
        this.md5Key = md5Key;
        this.updateTimeKey = updateTimeKey;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public String getServerVersionKey() {
        return serverVersionKey;
    }

    public String getDownloadUrlKey() {
        return downloadUrlKey;
    }

    public String getMD5Key() {
        return md5Key;
    }

    public String getUpdateTimeKey() {
        return updateTimeKey;
    }
}
