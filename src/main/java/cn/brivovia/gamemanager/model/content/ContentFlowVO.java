package cn.brivovia.gamemanager.model.content;

import cn.brivovia.gamemanager.model.user.ActiveUser;
import cn.brivovia.gamemanager.model.user.RecommendUser;
import java.util.List;

/**
 * 内容流的一项
 */
public class ContentFlowVO {
    public Content content;
    public List<ActiveUser> activeUserList;
    public ContentChannel contentChannel;
    public int sortType;
    public int boardId;
    public boolean fakeInserted;
    public boolean hasFoldList;
    public List<String> foldContentList;
    public List<RecommendUser> recommendUserList;
    public List<RecommendUser> followedUserList;
    public String recommendDesc;
    public IndexRecommendTopicItem recommendTopicGroup;
    public int contentIndex;
    public int recommendUserIndex;
    public boolean followAny;
    public boolean isFromRecommend;
    public boolean read;

    public ContentFlowVO() {
    }

    public ContentFlowVO(Content content) {
        this.content = content;
    }
}
