package cn.brivovia.gamemanager.modules.community.index.model.pojo;

import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.gamemanager.model.user.RecommendUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页关注流 and, on the first page, the users followed.
 */
public class IndexFollowListItem {
    public PageInfo page;
    public List<IndexFollowItem> list = new ArrayList<>();
    public List<RecommendUser> followUserList;
}
