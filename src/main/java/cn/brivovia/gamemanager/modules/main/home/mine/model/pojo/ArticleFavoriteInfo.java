package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * 收藏的文章: title, summary and its display extras.
 */
public class ArticleFavoriteInfo {
    public String title;
    public String summary;
    public Ext ext;

    public static class Ext {
        public String logoUrl;
        public String resourceUrl;
        public String tag;
    }
}
