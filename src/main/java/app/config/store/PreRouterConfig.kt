/*
 * Holds a built-in JSON document as a compile-time string. It pairs router entries, each mapping a
 * replaceTarget class to a target class, with search result tab pages and their web URLs, a guide
 * flag, the tab feature list and an updateType value. Its layout matches ProdRouterConfig.DEFAULT.
 * The differences are the page hosts, an extra isDebug=1 query parameter on the first search URL,
 * and the featureIds findGameNew and mineNew.
 */
package app.config.store

internal object PreRouterConfig {

    /**
     * A raw string keeps backslashes as written, so the JSON parser receives \/ as an escaped
     * slash, and the subFragment value stays an escaped JSON string that needs a second parse to
     * become an object. No trimIndent is applied, so the leading newline and indentation remain,
     * which JSON accepts as whitespace.
     */
    const val DEFAULT = """
{
        "routers": [
          {
            "replaceTarget": "cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2",
            "target": "cn.brivovia.gamemanager.modules.main.home.HomeFragment"
          },
          {
            "replaceTarget": "cn.brivovia.gamemanager.modules.searchnew.fragment.SearchControllerFragment",
            "target": "cn.brivovia.gamemanager.modules.search.fragment.SearchControllerFragment"
          }
        ],
        "searchResultPages": [
          {
            "name": "游戏",
            "pageName": "search_srp_total",
            "tabId": "total",
            "webUrl": "https:\/\/pre-h5.app.example\/app\/lxg\/webapp-ice\/search.html?supportHGesture=false&pha=true&status_bar_transparent=true&seamlessRefresh=true&x-preload=true&isDebug=1"
          },
          {
            "name": "内容",
            "pageName": "search_srp_content",
            "tabId": "content",
            "webUrl": "http:\/\/pre-play.web.app.example\/search\/content"
          }
        ],
        "isShowGuide": false,
        "tabFeatureList": [
          {
            "featureId": "homeV3"
          },
          {
            "featureId": "findGameNew"
          },
          {
              "tabId": "rank",
              "tabName": "榜单",
              "extra": {
                "search_bar_from": "rank",
                "subFragment": "{\"className\":\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment\",\"extra\":{\"has_tolbar\":false, \"page_name_prefix\":\"bd_\"}}"
              },
              "className": "cn.brivovia.gamemanager.modules.main.home.HeadSearchFragment",
              "type": "expand",
              "featureId": "rank"
          },
          {
            "className": "com.r2.diablo.container.CaldeTroFragment",
            "extra": {
              "fullscreen": true,
              "has_tolbar": false,
              "preload_tag": "playing",
              "url": "https:\/\/pre-h5.app.example\/gaming\/page?fullscreen=true&status_bar_light=false"
            },
            "featureId": "playing",
            "tabId": "playing",
            "tabName": "正在玩",
            "type": "expand"
          },
          {
            "featureId": "mineNew"
          }
        ],
        "updateType": "sync|refresh"
      }
    """
}
