package cn.brivovia.gamemanager.modules.community.post.edit.pojo;

import java.util.List;

/**
 * 一次发帖/编辑的提交: actionType 0 publish, 1 edit; mMessageType 0 long post (title and content
 * paragraphs), 1 short post (content2, pictures, one game). errorCode and errorString tell why it
 * failed.
 */
public class Submit {
    public int actionType;
    public int mMessageType;
    public String contentId;
    public int boardId;
    public int gameId;
    public long ucId;
    public List<Long> topicIds;
    public VoteRequest sendVoteInfo;

    public String title;
    public List<PostsThreadContent> content;
    public String coverImgUrl;

    public String content2;
    public int contentGid;
    public List<EditContentPic> shortImages;

    public String errorCode;
    public String errorString;
}
