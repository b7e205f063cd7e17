/*
 * Holds string constants naming the remote operations requested by search features, such as
 * associate words, recommendations, hot words, live entries and keyword redirects. The values are
 * dotted operation names rather than full URLs, and callers depend on the exact text, so changing
 * a value changes which operation a request names.
 */
package app.search;

/**上行参数类**/
public class SearchApiUrls {
    /**搜索提示词**/
    public static final String URL_LISTSEARCHASSOCIATEWORD = "mtop.brivovia.cscore.search.listGameAssociateWord";
    /**获取搜索推荐的游戏**/
    public static final String URL_LISTRECOMMENDGAME = "mtop.brivovia.cscore.searchrecommend.listGame";
    /**获取搜索推荐的话题**/
    public static final String URL_LISTRECOMMENDTOPIC = "mtop.brivovia.cscore.searchrecommend.listTopic";
    /**获取搜索热词（搜索历史除外）**/
    public static final String URL_GET_SEARCH_HOT_WORD = "mtop.brivovia.cscore.searchrecommend.listSearchHotWord";
    /**获取搜索推荐分类词**/
    public static final String URL_GET_RECOMMEND_CATEGOR = "mtop.brivovia.cscore.searchrecommend.listCategory";
    public static final String URL_GETRECOMMEND_KEYWORDS = "mtop.brivovia.cscore.searchrecommend.listSearchShadeWord";
    /**直播词推荐列表**/
    public static final String URL_KEYWORD_LIVE_LIST = "mtop.brivovia.cscore.searchrecommend.listLive";
    /**搜重定向列表**/
    public static final String URL_KEYWORD_REDIRCT_LIST = "mtop.brivovia.cscore.game.search.keyword.redirect.list";
}
