package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.List;

import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameScoreInfo;

/**
 * 一页游戏评论: the game's score, the user's own comment, the tags and the comments.
 */
@Keep
public class GameCommentList {

    public GameScoreInfo gameScore;
    public List<GameComment> commentList;
    private GameComment myComment;
    private List<GameCommentTag> commentTags;
    private AlgorithmParams abBucket;
    private PageInfo page;

    public GameComment getMyComment() {
        return myComment;
    }

    public void setMyComment(GameComment myComment) {
        this.myComment = myComment;
    }

    public List<GameCommentTag> getCommentTags() {
        return commentTags;
    }

    public void setCommentTags(List<GameCommentTag> commentTags) {
        this.commentTags = commentTags;
    }

    public AlgorithmParams getAbBucket() {
        return abBucket;
    }

    public void setAbBucket(AlgorithmParams abBucket) {
        this.abBucket = abBucket;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
