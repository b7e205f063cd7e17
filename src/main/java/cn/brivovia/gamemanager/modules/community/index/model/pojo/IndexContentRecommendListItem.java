package cn.brivovia.gamemanager.modules.community.index.model.pojo;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.IndexRecommendTopicItem;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.List;

/**
 * 一页推荐流: the contents and the topic groups to place between them.
 */
public class IndexContentRecommendListItem {
    public PageInfo page;
    public List<Content> list;
    public List<IndexRecommendTopicItem> recommendTopics;
}
