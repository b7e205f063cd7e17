/*
 * String keys for web page options such as login, title, url, refresh and action bar, plus a log
 * tag.
 */
package app.webview3

object DiabloWebKeys {
    const val NEED_LOGIN: String = "needLogin"
    const val TITLE: String = "title"
    const val URL: String = "url"
    const val REFRESH: String = "refresh"
    const val IMMERSE: String = "immerse"
    const val SHOW_ACTION_BAR: String = "showActionBar"
    const val SHOW_LOADING: String = "showLoading"
    const val TAG: String = "DiabloBaseWebFragment"
    const val TARGET: String = "target"
}
