/*
 * Gathers the scheme URI and the extra keys that pass a download's event, URL, path, file name,
 * game id, resource name, source path, icon and version.
 */
package game.betatask;

/**
 * 下载相关的 key
 */
public interface DownloadIntentKeys {

    String SCHEME = "exampleapp://next.host.example/highspeed";

    String EX_EVENT = "ex_event";

    String EX_URL = "ex_url";

    String EX_PATH = "ex_path";

    String EX_FNAME = "ex_fname";

    String EX_GAME_ID = "ex_game_id";

    String EX_RES_NAME = "ex_res_name";

    String EX_SOUR_PATH = "ex_sour_path";

    String EX_ICON_URL = "ex_icon_url";

    /**
     * Unlike the other keys, this one has no ex_ prefix.
     */
    String EX_VERSION = "version";

    // 下载事件
    String EVENT_DOWNLOAD = "9001";

    // 下载来源
    String SOURCE_DOWNLOAD = "1001";
}
