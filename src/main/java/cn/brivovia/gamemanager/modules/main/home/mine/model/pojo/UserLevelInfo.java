package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

public class UserLevelInfo {
    public int level;
    public int exp;
    public String levelName;
    public String levelDescUrl;
}
