package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * 会员信息; status 1 is an active member.
 */
public class UserMemberInfo {
    public int grade;
    public int status;
    public String url;
}
