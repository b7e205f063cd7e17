package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

/**
 * 评论分类 the user picks on the score card: all comments, or one tag type (1 一般, 2 好评, 3 差评).
 */
public class GameCommentCategory {

    public int type;
    public String name;

    public GameCommentCategory() {
    }

    public GameCommentCategory(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * The category as reported in the stats.
     */
    public String getStatForType() {
        switch (type) {
            case GameCommentTag.TAG_TYPE_STAND:
                return "stand";
            case GameCommentTag.TAG_TYPE_GOOD:
                return "good";
            case GameCommentTag.TAG_TYPE_BAD:
                return "bad";
            default:
                return "all";
        }
    }
}
