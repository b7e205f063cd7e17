package cn.brivovia.gamemanager.settings.about;

/**
 * 关于页的一项
 */
public class AboutInfo {
    public String groupId;
    public String name;
    public String content;
    public String url;
}
