/*
 * Holds one download-status record (game id, package name, numeric state, JSON payload) and the
 * string keys used to read or write that record and its progress data as JSON. The constructor
 * stores the payload as its serialized text, so later edits to the passed JSONObject do not reach
 * the stored string.
 */
package app.bundle.keys;

import org.json.JSONObject;

public class DownloadStatusData {
    public int gameId;
    public String pkgName;
    public int state;
    public String payload;

    public DownloadStatusData(int gameId, String pkgName, int state, JSONObject payload) {
        this.gameId = gameId;
        this.pkgName = pkgName;
        this.state = state;
        // A null payload throws NullPointerException here. The text is the JSON as it stood when
        // the constructor ran.
        this.payload = payload.toString();
    }

    public static final String IS_FOLLOW = "isFollow";

    public static final String DATA = "data";

    public static final String PKG_NAME = "pkgName";
    /**
     * 当前下载游戏的id
     */
    public static final String GAME_ID = "gameId";

	/*
     * =================================================包下载状态[START] 参见PackageStates
	 */

    /**
     * 包状态
     */
    public static final String STATE = "state";

	/*
     * =================================================包下载状态[END]
	 */

    /**
     * 下载数据集合的key
     */
    public static final String DATA_DOWNLOAD_PROGRESS = "progress";
    public static final String DATA_DOWNLOAD_FILE_SIZE = "fileSize";
    public static final String DATA_DOWNLOAD_BYTES = "downloadedBytes";
    public static final String DATA_DOWNLOAD_SPEED = "downloadSpeed";
    public static final String DATA_DOWNLOAD_RETRY_COUNT = "retryCount";
    public static final String DATA_DOWNLOAD_RETRY_INTERVAL = "retryInterval";
    /**
     * Same text as STATE ("state"), so the two keys cannot be told apart by name if both sit in
     * one JSON object.
     */
    public static final String DATA_DOWNLOAD_ERROR_STATE = "state";
    public static final String DATA_DOWNLOAD_ERROR_MSG = "msg";
    public static final String DATA_DOWNLOAD_NETWORK = "network";
}
