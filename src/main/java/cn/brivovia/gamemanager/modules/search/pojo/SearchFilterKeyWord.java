package cn.brivovia.gamemanager.modules.search.pojo;

/**
 * A keyword a result page asks to search with (JSON message from the page).
 */
public class SearchFilterKeyWord {
    public String keyword;
    public String keyword_type;
    public String queryId;
    public String ext;
}
