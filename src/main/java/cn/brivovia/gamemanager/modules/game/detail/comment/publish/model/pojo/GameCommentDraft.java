package cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo;

/**
 * 未发表的评论草稿 of a game: the text and the rating given.
 */
public class GameCommentDraft {
    public int gameId;
    public String content;
    public float star;
}
