/*
 * Read-only access to a comment's like, dislike and comment counts, whether it is currently liked
 * or disliked, and the input box hint text.
 */
package game.comment;

public interface CommentInfo {

    /**
     * 获取评论点赞数
     */
    int getLikeCount();

    /**
     * 获取评论踩的数量
     */
    int getDislikeCount();

    /**
     * 获取评论数
     */
    int getCommentCount();

    /**
     * 当前是否已经点赞
     */
    boolean isLiked();

    /**
     * 当前是否已经踩了
     */
    boolean isDisliked();

    /**
     * 获取输入框提示文本
     */
    String getHintText();

}
