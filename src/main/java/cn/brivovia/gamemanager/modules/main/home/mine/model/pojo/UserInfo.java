package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * 用户资料 of the user center; gender 1 male, 2 female.
 */
public class UserInfo {
    public String userName;
    public int userNameAuditStatus;
    public String customAvatar;
    public String originalAvatar;
    public String sign;
    public int gender;
}
