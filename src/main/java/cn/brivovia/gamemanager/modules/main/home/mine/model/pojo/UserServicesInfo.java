package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

import java.util.List;

/**
 * 工具入口列表 and when the server last changed it.
 */
public class UserServicesInfo {
    public long lastModifyTime;
    public List<UserServiceItem> list;
}
