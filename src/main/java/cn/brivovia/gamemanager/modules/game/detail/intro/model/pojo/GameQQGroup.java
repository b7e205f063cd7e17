package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏QQ群: name, number and the key that joins it.
 */
public class GameQQGroup implements Parcelable {
    public int gameId;
    public String name;
    public String num;
    public String key;

    public GameQQGroup() {
    }

    protected GameQQGroup(Parcel in) {
        gameId = in.readInt();
        name = in.readString();
        num = in.readString();
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(name);
        dest.writeString(num);
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameQQGroup> CREATOR = new Creator<GameQQGroup>() {
        @Override
        public GameQQGroup createFromParcel(Parcel in) {
            return new GameQQGroup(in);
        }

        @Override
        public GameQQGroup[] newArray(int size) {
            return new GameQQGroup[size];
        }
    };
}
