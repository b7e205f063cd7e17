package app.search3;

/**
 * String constants naming the remote APIs used for search: hot words, shade words, keyword
 * redirects, and recommended games, topics, live entries and categories.
 */
public class SearchUrls {
    public static final String URL_GET_SEARCH_HOT_WORD = "mtop.brivovia.cscore.searchrecommend.listSearchHotWord";
    public static final String URL_GETRECOMMEND_KEYWORDS = "mtop.brivovia.cscore.searchrecommend.listSearchShadeWord";
    public static final String URL_KEYWORD_REDIRCT_LIST = "mtop.brivovia.cscore.game.search.keyword.redirect.list";
    public static final String URL_LISTRECOMMENDGAME = "mtop.brivovia.cscore.searchrecommend.listGame";
    public static final String URL_LISTRECOMMENDTOPIC = "mtop.brivovia.cscore.searchrecommend.listTopic";
    public static final String URL_KEYWORD_LIVE_LIST = "mtop.brivovia.cscore.searchrecommend.listLive";
    public static final String URL_GET_RECOMMEND_CATEGOR = "mtop.brivovia.cscore.searchrecommend.listCategory";

    /**
     * 联想搜索词
     */
    public static final String URL_LISTSEARCHASSOCIATEWORD = "mtop.selberix.ng.game.discover.search.searching";
}
