/*
 * Plain carrier for one publish action: the comment kind, the scene used as the login route url,
 * the text, images, hint and the stat source.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo;

import java.util.List;

import app.comment2.CommentConstants;

public class PublishInfo {

    @CommentConstants.CommentKindDef
    public int publishType = 0;

    public String scene;

    public String content;

    public List<String> imageList;

    public String publishHint;

    /**
     * 评论来源
     */
    public String statFrom;
}
