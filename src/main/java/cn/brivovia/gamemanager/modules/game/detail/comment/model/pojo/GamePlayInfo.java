package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 评论者的游戏时长, as the text shown under the comment (e.g. "玩过 12 小时").
 */
@Keep
public class GamePlayInfo implements Parcelable {

    private String playedTimeDesc;
    private long playedTime;

    public String getPlayedTimeDesc() {
        return playedTimeDesc;
    }

    public void setPlayedTimeDesc(String playedTimeDesc) {
        this.playedTimeDesc = playedTimeDesc;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<GamePlayInfo> CREATOR = new Creator<GamePlayInfo>() {
        @Override
        public GamePlayInfo createFromParcel(Parcel source) {
            return ModelJson.read(source, GamePlayInfo.class);
        }

        @Override
        public GamePlayInfo[] newArray(int size) {
            return new GamePlayInfo[size];
        }
    };
}
