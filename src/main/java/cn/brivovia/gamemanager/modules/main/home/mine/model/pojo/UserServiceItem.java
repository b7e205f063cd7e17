package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * 个人中心的一个工具入口. effectType != 0 marks it until first clicked; loginFlag 1 needs login.
 */
public class UserServiceItem {
    public String code;
    public String name;
    public String iconUrl;
    public String url;
    public int loginFlag;
    public int effectType;
    public String effectTips;
    /**
     * Time of the last click (ms), 0 when never clicked.
     */
    public long lastClickTime;
}
