package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * U点 balance as text.
 */
public class UserUPointInfo {
    public String upoint;
}
