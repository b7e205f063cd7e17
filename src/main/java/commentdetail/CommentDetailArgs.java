package commentdetail;

import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;

/**
 * What the comment detail page was opened with: the game, the comment and its author, the reply
 * to show first, and the comment itself when the opener had it at hand.
 */
public class CommentDetailArgs {

    private final int gameId;
    private String commentId;
    private long authorId;
    private final String specificReplyId;
    private final boolean showGame;
    private final GameComment comment;

    public CommentDetailArgs(int gameId, String commentId, long authorId, String specificReplyId,
                             boolean showGame, GameComment comment) {
        this.gameId = gameId;
        this.commentId = commentId;
        this.authorId = authorId;
        this.specificReplyId = specificReplyId;
        this.showGame = showGame;
        this.comment = comment;
    }

    public int getGameId() {
        return gameId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getSpecificReplyId() {
        return specificReplyId;
    }

    public boolean isShowGame() {
        return showGame;
    }

    public GameComment getComment() {
        return comment;
    }
}
