package cn.brivovia.gamemanager.modules.community.home.model.pojo;

import cn.brivovia.gamemanager.model.user.ActiveUser;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.List;

/**
 * 圈子活跃用户: one page of them, the tab's description, and where in the flow they are shown.
 */
public class ActiveUserListDTO {
    public List<ActiveUser> list;
    public PageInfo page;
    public String tabDesc;
    /**
     * Index in the content flow at which the users' row is inserted.
     */
    public int insertIndex;
}
