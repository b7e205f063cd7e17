package cn.brivovia.gamemanager.modules.search.pojo;

/**
 * 推荐分类 of the search page and the game list it opens.
 */
public class RecommendCategoryWord {
    public String name;
    public int cateId;
    public String cateTag;
    public String gameListUrl;
    public String recId;
}
