package cn.brivovia.gamemanager.modules.game.preload.resource.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pre-downloaded resource of a game, named by its md5.
 */
public class GameShareItemData implements Parcelable {
    public int gameId;
    public String md5;
    public String url;

    public GameShareItemData() {
    }

    protected GameShareItemData(Parcel in) {
        gameId = in.readInt();
        md5 = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(md5);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameShareItemData> CREATOR = new Creator<GameShareItemData>() {
        @Override
        public GameShareItemData createFromParcel(Parcel in) {
            return new GameShareItemData(in);
        }

        @Override
        public GameShareItemData[] newArray(int size) {
            return new GameShareItemData[size];
        }
    };
}
