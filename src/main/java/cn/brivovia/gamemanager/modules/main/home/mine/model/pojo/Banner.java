package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * 个人中心 banner: the picture and the page it opens.
 */
public class Banner {
    public String resourceUrl;
    public String url;
}
