package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo;

import cn.brivovia.gamemanager.model.content.category.TagCategory;
import cn.brivovia.gamemanager.model.content.topic.Topic;

import java.util.List;

/**
 * What a content list page carries beside its items: the category tabs and the topics shown above
 * the list; either may be null.
 */
public class Extra {
    public List<TagCategory> categoryTabList;
    public List<Topic> topicList;

    public Extra(List<TagCategory> categoryTabList, List<Topic> topicList) {
        this.categoryTabList = categoryTabList;
        this.topicList = topicList;
    }
}
