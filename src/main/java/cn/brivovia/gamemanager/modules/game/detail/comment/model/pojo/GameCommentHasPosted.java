package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

/**
 * Whether the user already commented on the game: the id of his comment, empty when none.
 */
public class GameCommentHasPosted {

    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
