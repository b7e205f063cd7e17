package cn.brivovia.gamemanager.modules.community.home.model.pojo;

/**
 * 话题详情页的一个分类 tab (最热, 最新, 视频, 图文) and the list it shows.
 */
public class TopicCategory {
    public String tagName;
    /**
     * 0 all, 1 video, 2 picture and text.
     */
    public int contentType;
    /**
     * 0 newest first, 1 hottest first.
     */
    public int sortType;
    public String columnName;
}
