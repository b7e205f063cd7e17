package cn.brivovia.gamemanager.modules.community.post.edit.pojo;

import cn.brivovia.gamemanager.model.content.topic.Topic;

/**
 * A topic offered in the editor, whether it is picked and whether it is a recommended one.
 */
public class SelectTopic {
    public Topic topic;
    public boolean isSelect;
    public boolean isRecommend;

    public SelectTopic(Topic topic, boolean isSelect, boolean isRecommend) {
        this.topic = topic;
        this.isSelect = isSelect;
        this.isRecommend = isRecommend;
    }
}
