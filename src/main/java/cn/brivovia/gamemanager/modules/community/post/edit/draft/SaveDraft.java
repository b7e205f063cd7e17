package cn.brivovia.gamemanager.modules.community.post.edit.draft;

import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.VoteRequest;

import java.util.List;

/**
 * 帖子草稿 of a user: messageType 0 long post (title, content as JSON paragraphs), 1 short post
 * (content, images as JSON).
 */
public class SaveDraft {
    public long ucid;
    public int boardId;
    public int gameId;
    public int messageType;
    public String title;
    public String content;
    public String images;
    public VoteRequest sendVoteInfo;
    public List<Topic> topics;
}
