package cn.brivovia.gamemanager.modules.community.home.model.pojo;

import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.topic.Topic;

import java.util.List;

/**
 * 话题主页: the topic and the boards it belongs to.
 */
public class TopipHomeBaseInfo {
    public Topic topicDetail;
    public List<BoardInfo> boardInfoList;
}
