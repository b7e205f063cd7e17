package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

public class UserPrivilegeInfo {
    public int level;
    public int privilegeId;
    public String privilegeName;
}
