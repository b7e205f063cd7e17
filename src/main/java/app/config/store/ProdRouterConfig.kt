/*
 * Holds a built-in JSON router and tab configuration as a compile-time string. It is laid out like
 * PreRouterConfig.DEFAULT but uses other page hosts, has no isDebug parameter, and has the
 * featureIds findGame and mine in place of findGameNew and mineNew.
 */
package app.config.store

/**
 * Being internal, both constants are visible only inside this module.
 */
internal object ProdRouterConfig {

    //sandbox使用的默认反馈链接
    const val SANDBOX_DEF_FEEDBACK_URL = ""

    /**
     * Being const, the string is inlined at each use site. In tabFeatureList, three entries carry
     * only a featureId, while the rank and playing entries also give tabId, tabName, className,
     * type and extra. The rank entry's extra.subFragment is itself a JSON string with its own
     * className and extra. updateType packs two values joined by a pipe.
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
            "webUrl": "https:\/\/h5.app.example\/app\/lxg\/webapp-ice\/search.html?supportHGesture=false&pha=true&status_bar_transparent=true&seamlessRefresh=true&x-preload=true"
          },
          {
            "name": "内容",
            "pageName": "search_srp_content",
            "tabId": "content",
            "webUrl": "http:\/\/play.web.app.example\/search\/content"
          }
        ],
        "isShowGuide": false,
        "tabFeatureList": [
          {
            "featureId": "homeV3"
          },
          {
            "featureId": "findGame"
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
              "url": "https:\/\/h5.app.example\/gaming\/page?fullscreen=true&status_bar_light=false"
            },
            "featureId": "playing",
            "tabId": "playing",
            "tabName": "正在玩",
            "type": "expand"
          },
          {
            "featureId": "mine"
          }
        ],
        "updateType": "sync|refresh"
      }
    """
}
