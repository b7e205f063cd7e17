package cn.brivovia.download.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The few facts of a game a download needs: id, name, icon and package.
 */
public class SimpleGameInfo implements Parcelable {
    public int gameId;
    public String gameName;
    public String iconUrl;
    public String pkgName;

    public SimpleGameInfo() {
    }

    protected SimpleGameInfo(Parcel in) {
        gameId = in.readInt();
        gameName = in.readString();
        iconUrl = in.readString();
        pkgName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(gameName);
        dest.writeString(iconUrl);
        dest.writeString(pkgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleGameInfo> CREATOR = new Creator<SimpleGameInfo>() {
        @Override
        public SimpleGameInfo createFromParcel(Parcel in) {
            return new SimpleGameInfo(in);
        }

        @Override
        public SimpleGameInfo[] newArray(int size) {
            return new SimpleGameInfo[size];
        }
    };
}
