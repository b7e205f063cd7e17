package cn.brivovia.gamemanager.modules.game.detail.comment.support.model.pojo;

import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.List;

/**
 * 点赞用户: one page of the users who liked a comment, the total, and how many visitors (not
 * logged in) liked it.
 */
public class SupportUserList {
    public int supportTotal;
    public int visitorTotal;
    public List<User> list;
    public PageInfo page;
}
