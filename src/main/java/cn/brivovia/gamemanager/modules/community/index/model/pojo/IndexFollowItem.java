package cn.brivovia.gamemanager.modules.community.index.model.pojo;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.user.RecommendUser;

import java.util.List;

/**
 * 关注流的一项: type 1 a content (with the contents folded under it), 2 the users recommended
 * to follow, 3 the users followed.
 */
public class IndexFollowItem {
    public int type;
    public Content content;
    public String recommendDesc;
    public boolean isFromRecommend;
    public List<String> subContentIds;
    public List<RecommendUser> followUserList;
    public List<RecommendUser> recommendUserList;
}
