package cn.brivovia.gamemanager.recommend.pojo;

/**
 * 推荐请求的分页
 */
public class RecommendPage {
    public String columnId;
    public int columnPage;
    public int columnSize;
    public int itemSize;
}
