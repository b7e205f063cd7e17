/*
 * Supplies the sandbox pages' web addresses and tab list, each read first from remote config and
 * otherwise taken from built-in constants. Every getter follows the same path: it looks up its own
 * key, and if the value is null or empty it picks the pre-release constant when
 * NGHost.MTOP_SERVICE.isPrepare is true and the production one otherwise. A non-empty remote value
 * is returned as is, so it overrides both constants.
 */
package app.sandbox

import android.net.Uri
import app.configs.RemoteConfig
import cn.brivovia.library.network.impl.host.NGHost

object SandboxUrls {
    /**
     * JSON array of two tab objects, each with tabId, tabName and url, pointing at the home and
     * playList pages on the pre-release host; TAB_JSON below is the same list on the production
     * host.
     */
    private const val TAB_JSON_PRE =
        "[{\"tabId\":\"home\",\"tabName\":\"广场\",\"url\":\"https://pre-h5.portal.example/sandbox/home?fullscreen=true\"},{\"tabId\":\"playing\",\"tabName\":\"正在玩\",\"url\":\"https://pre-h5.portal.example/sandbox/playList?fullscreen=true\"}]"

    private const val TAB_JSON =
        "[{\"tabId\":\"home\",\"tabName\":\"广场\",\"url\":\"https://h5.portal.example/sandbox/home?fullscreen=true\"},{\"tabId\":\"playing\",\"tabName\":\"正在玩\",\"url\":\"https://h5.portal.example/sandbox/playList?fullscreen=true\"}]"

    private const val HOME_URL_PRE = "https://pre-h5.portal.example/sandbox/home?fullscreen=true"
    private const val HOME_URL = "https://h5.portal.example/sandbox/home?fullscreen=true"
    private const val PLAYING_URL_PRE =
        "https://pre-h5.portal.example/sandbox/playList?fullscreen=true"
    private const val PLAYING_URL = "https://h5.portal.example/sandbox/playList?fullscreen=true"
    private const val MY_GAMES_URL_PRE =
        "https://pre-h5.portal.example/sandbox/myGameList?fullscreen=true"
    private const val MY_GAMES_URL = "https://h5.portal.example/sandbox/myGameList?fullscreen=true"

    private const val FEEDBACK_URL_PRE =
        "https://pre-h5.portal.example/sandbox/gameFeedback?fullscreen=true"
    private const val FEEDBACK_URL = "https://h5.portal.example/sandbox/gameFeedback?fullscreen=true"

    /**
     * Returns JSON text describing the tabs rather than a single URL, read from the remote key
     * sb_home_tab.
     */
    fun getHomeTabs(): String {
        var url = RemoteConfig.getInstance().getValueOrDefault("sb_home_tab", "")
        if (url.isNullOrEmpty()) {
            url = if (NGHost.MTOP_SERVICE.isPrepare) {
                TAB_JSON_PRE
            } else {
                TAB_JSON
            }
        }
        return url
    }

    fun getMyPlayingUrl(): String {
        var url = RemoteConfig.getInstance().getValueOrDefault("sb_my_playing_url", "")
        if (url.isNullOrEmpty()) {
            url = if (NGHost.MTOP_SERVICE.isPrepare) {
                PLAYING_URL_PRE
            } else {
                PLAYING_URL
            }
        }
        return url
    }

    fun getMyGamesUrl(): String {
        var url = RemoteConfig.getInstance().getValueOrDefault("sb_my_games_url", "")
        if (url.isNullOrEmpty()) {
            url = if (NGHost.MTOP_SERVICE.isPrepare) {
                MY_GAMES_URL_PRE
            } else {
                MY_GAMES_URL
            }
        }
        return url
    }

    fun getMyHomeUrl(): String {
        var url = RemoteConfig.getInstance().getValueOrDefault("sb_my_home_url", "")
        if (url.isNullOrEmpty()) {
            url = if (NGHost.MTOP_SERVICE.isPrepare) {
                HOME_URL_PRE
            } else {
                HOME_URL
            }
        }
        return url
    }

    /**
     * Extends the resolved base with gameId and gameName, each percent-encoded by Uri.encode so
     * that spaces or ampersands in a game name cannot break the query.
     */
    fun buildFeedbackUrl(gameId: String?, gameName: String?): String {
        var url = RemoteConfig.getInstance().getValueOrDefault("sb_feedback_url", "")
        if (url.isNullOrEmpty()) {
            url = if (NGHost.MTOP_SERVICE.isPrepare) {
                FEEDBACK_URL_PRE
            } else {
                FEEDBACK_URL
            }
        }
        // The built-in bases already end in ?fullscreen=true, so the parameters are joined with &,
        // and a remote value needs its own query string for the result to stay well formed.
        // Example: gameId 12 and gameName "A B" append &gameId=12&gameName=A%20B.
        return if (url.isNullOrEmpty()) url else "$url&gameId=${Uri.encode(gameId)}&gameName=${Uri.encode(gameName)}"
    }
}
