/*
 * Holds the key names shared by the package-state Bundle (gameId, pkgName, state, data) and by the
 * JSON object sent as its data string. It also defines a simple event holding the same four
 * values. The constructor serializes the JSON object at once, so later changes to that object do
 * not reach the event.
 */
package app.download3;

import org.json.JSONObject;

public class PkgStateEvent {
    public static final String GAME_ID = "gameId";

    public static final String PKG_NAME = "pkgName";

    public static final String STATE = "state";

    public static final String IS_FOLLOW = "isFollow";

    public static final String DATA = "data";

    public static final String DATA_DOWNLOAD_NETWORK = "network";
    public static final String DATA_DOWNLOAD_PROGRESS = "progress";
    public static final String DATA_DOWNLOAD_BYTES = "downloadedBytes";
    public static final String DATA_DOWNLOAD_FILE_SIZE = "fileSize";
    public static final String DATA_DOWNLOAD_SPEED = "downloadSpeed";
    public static final String DATA_DOWNLOAD_RETRY_COUNT = "retryCount";
    public static final String DATA_DOWNLOAD_RETRY_INTERVAL = "retryInterval";
    /**
     * Has the same text as STATE; it names a key inside the data JSON, not in the outer bundle.
     */
    public static final String DATA_DOWNLOAD_ERROR_STATE = "state";
    public static final String DATA_DOWNLOAD_ERROR_MSG = "msg";

    public int gameId;
    public String pkgName;
    public int state;
    public String data;

    public PkgStateEvent(int gameId, String pkgName, int state, JSONObject dataJSONObject) {
        this.gameId = gameId;
        this.pkgName = pkgName;
        this.state = state;
        // dataJSONObject must be non-null.
        this.data = dataJSONObject.toString();
    }
}
