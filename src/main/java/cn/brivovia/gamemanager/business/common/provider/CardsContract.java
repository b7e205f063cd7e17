package cn.brivovia.gamemanager.business.common.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class CardsContract {

    public static final String AUTHORITY = "cn.brivovia.box.cards";
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private CardsContract() {
    }

    private static final String APP_INFO_TABLE = "app_info";
    private static final String MSG_CENTER_TABLE = "app_sdk_msg_center";

    /**
     * Columns of the app_info table; _ID from BaseColumns matches the _id key column in its create
     * statement.
     */
    public static final class AppInfoColumns implements BaseColumns {

        private AppInfoColumns() {
        }

        public static final String TABLE_NAME = APP_INFO_TABLE;
        public static final Uri CONTENT_URI = BASE_URI.buildUpon()
                .appendPath(TABLE_NAME)
                .build();

        public static final String COLUMN_APP_VERSION_NAME = "app_version_name";
        public static final String COLUMN_APP_VERSION_CODE = "app_version_code";
        public static final String COLUMN_AFU_VERSION_NAME = "afu_version_name";
        public static final String COLUMN_AFU_VERSION_CODE = "afu_version_code";
    }

    /**
     * This table has no _id column and no content URI; its rows are identified by COLUMN_KEY.
     */
    public static final class MsgCenterColumns {
        public static final String TABLE_NAME = MSG_CENTER_TABLE;
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "val";
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_TIME = "timeStamp";
    }
}
