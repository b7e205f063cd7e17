package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import cn.brivovia.gamemanager.model.user.User;

/**
 * 评论的回复. attitudeStatus is 0 normal, 1 liked.
 */
@Keep
public class GameCommentReply implements Parcelable {

    public static final int ATT_STATUS_NORMAL = 0;
    public static final int ATT_STATUS_LIKE = 1;

    public String replyId;
    public String commentId;
    public int gameId;
    public long commentAuthorId;
    public String content;
    public long publishTime;
    public User user;
    /**
     * The user this reply answers; null for a reply to the comment itself.
     */
    public User replyTo;
    public int likeCount;
    public int attitudeStatus;
    /**
     * 1 when the reply was written by the operators.
     */
    public int isOfficial;

    public boolean isLiked() {
        return attitudeStatus == ATT_STATUS_LIKE;
    }

    /**
     * Moves to the given attitude, counting the like in or out.
     */
    public void changeUserAttitude(int attitude) {
        if (attitudeStatus == attitude) {
            return;
        }
        if (attitude == ATT_STATUS_LIKE) {
            likeCount++;
        } else if (attitudeStatus == ATT_STATUS_LIKE) {
            likeCount--;
        }
        attitudeStatus = attitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<GameCommentReply> CREATOR = new Creator<GameCommentReply>() {
        @Override
        public GameCommentReply createFromParcel(Parcel source) {
            return ModelJson.read(source, GameCommentReply.class);
        }

        @Override
        public GameCommentReply[] newArray(int size) {
            return new GameCommentReply[size];
        }
    };
}
