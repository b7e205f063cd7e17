/*
 * Adapts a GameComment to CommentInfo so the reply bar can show its counts and vote states. Every
 * getter except getHintText reads the public comment field, so that field must be set before
 * binding. The hint text comes only from setUserName.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo;

import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;

import game.comment.CommentInfo;

public class GameCommentSummary implements CommentInfo {
    public GameComment comment;
    private String hintText;

    @Override
    public int getCommentCount() {
        return comment.replyCount;
    }

    @Override
    public int getLikeCount() {
        return comment.likeCount;
    }

    @Override
    public boolean isLiked() {
        // Only status 1 counts as liked; any other value reads as not liked.
        return comment.attitudeStatus == 1;
    }

    @Override
    public int getDislikeCount() {
        return comment.downs;
    }

    @Override
    public boolean isDisliked() {
        return comment.isDisLiked();
    }

    @Override
    public String getHintText() {
        return hintText;
    }

    public void setUserName(String userName) {
        // An empty or null name keeps the previous hint, which starts as null.
        if (!TextUtils.isEmpty(userName)) {
            hintText = userName;
        }
    }
}
