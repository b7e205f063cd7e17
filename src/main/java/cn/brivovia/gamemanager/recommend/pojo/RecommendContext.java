package cn.brivovia.gamemanager.recommend.pojo;

/**
 * 推荐请求的上下文
 */
public class RecommendContext {
    public int downloadState;
    public String currentPage;
    public String fromPage;
    public String game;
}
