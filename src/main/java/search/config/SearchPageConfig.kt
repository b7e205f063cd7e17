/*
 * Returns a search result page layout from in-code config. getLoadStrategy answers
 * LoadStrategy.Config, and getPosition builds a new PositionInfo coded searchResultPage. Its
 * configItems hold three tab components (total, live and content) in the order they are added.
 * Each has a JSON object giving a tabId, a display name, a web URL and a page name.
 */
package search.config

import app.position.PositionLoader
import cn.brivovia.resourceposition.load.LoadStrategy
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import com.alibaba.fastjson.JSONObject

class SearchPageConfig : PositionLoader() {
    override fun getLoadStrategy(): LoadStrategy = LoadStrategy.Config
    /**
     * Never returns null despite the nullable type, and each call builds new objects.
     */
    override fun getPosition(): PositionInfo? =
        PositionInfo().apply {
            positionCode = "searchResultPage"
            configItems = buildList {
                add(ComponentInfo().apply {
                    content = JSONObject().apply {
                        put("tabId", "total")
                        put("name", "综合")
                        // Unlike the other tabs, this URL carries query flags.
                        // Those flags go to the page unchanged.
                        put("webUrl", "https://play.web.portal.example/app/larva/search-front/search.html?supportHGesture=false&status_bar_transparent=true&seamlessRefresh=false&pha=false")
                        put("pageName", "search_srp_total")
                    }
                })
                add(ComponentInfo().apply {
                    // Only the live tab sets component; the other two tabs leave it unset.
                    component = "webFragment"
                    content = JSONObject().apply {
                        put("tabId", "live")
                        put("name", "直播")
                        put("webUrl", "https://play.web.portal.example/search/live")
                        put("pageName", "search_srp_live")
                    }
                })
                add(ComponentInfo().apply {
                    content = JSONObject().apply {
                        put("tabId", "content")
                        put("name", "内容")
                        put("webUrl", "https://play.web.portal.example/search/content")
                        put("pageName", "search_srp_content")
                    }
                })
            }
        }
}
