package cn.brivovia.gamemanager.modules.community.topic.model.pojo;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.topic.Topic;

/**
 * 话题广场的一行. uiType: 0 a section title, 1 a topic, 2 a section's "more" row, 3 a hot topic
 * (section type 0) with its hottest content. type is the section.
 */
public class TopicIndex {

    public static final int UI_TYPE_TITLE = 0;
    public static final int UI_TYPE_ITEM = 1;
    public static final int UI_TYPE_MORE = 2;
    public static final int UI_TYPE_HOT_ITEM = 3;

    public int uiType;
    public int type;
    public String title;
    public Topic topic;
    public Content topicHotContent;
    /**
     * 1-based rank of the topic in its section.
     */
    public int index;

    public static TopicIndex newTitleItem(String title, int type) {
        TopicIndex item = new TopicIndex();
        item.uiType = UI_TYPE_TITLE;
        item.title = title;
        item.type = type;
        return item;
    }

    public static TopicIndex newMoreItem(int type) {
        TopicIndex item = new TopicIndex();
        item.uiType = UI_TYPE_MORE;
        item.type = type;
        return item;
    }

    public static TopicIndex newTopicItem(Topic topic, Content hotContent, int type) {
        TopicIndex item = new TopicIndex();
        item.uiType = type == 0 ? UI_TYPE_HOT_ITEM : UI_TYPE_ITEM;
        item.topic = topic;
        item.topicHotContent = hotContent;
        item.type = type;
        return item;
    }
}
