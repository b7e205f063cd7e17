package cn.brivovia.gamemanager.model.content;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.content.topic.Topic;
import java.util.List;

/**
 * 推荐流里的一组话题
 */
@Keep
public class IndexRecommendTopicItem {
    /** 1: 话题组 */
    public int type;
    /** 插入的位置 */
    public int fixedList;
    public List<Topic> topics;
}
