package cn.brivovia.installed.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newer package of an installed game that the server offers: its version and where to get it.
 */
public class NewGamePkgInfo implements Parcelable {
    public int gameId;
    public String pkgName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public long fileSize;

    public NewGamePkgInfo() {
    }

    protected NewGamePkgInfo(Parcel in) {
        gameId = in.readInt();
        pkgName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        downloadUrl = in.readString();
        fileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(pkgName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
        dest.writeLong(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewGamePkgInfo> CREATOR = new Creator<NewGamePkgInfo>() {
        @Override
        public NewGamePkgInfo createFromParcel(Parcel in) {
            return new NewGamePkgInfo(in);
        }

        @Override
        public NewGamePkgInfo[] newArray(int size) {
            return new NewGamePkgInfo[size];
        }
    };
}
