package cn.brivovia.gamemanager.modules.game.betatask.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 测试包: the beta package of a task, where to download it and its version. It travels in the
 * download bundle, so it is Parcelable.
 */
public class BetaTaskPackageInfo implements Parcelable {
    public long packageId;
    public String name;
    public String packageName;
    public String iconUrl;
    public String downloadUrl;
    public String versionName;
    public int versionCode;

    public BetaTaskPackageInfo() {
    }

    protected BetaTaskPackageInfo(Parcel in) {
        packageId = in.readLong();
        name = in.readString();
        packageName = in.readString();
        iconUrl = in.readString();
        downloadUrl = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(packageId);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(iconUrl);
        dest.writeString(downloadUrl);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BetaTaskPackageInfo> CREATOR = new Creator<BetaTaskPackageInfo>() {
        @Override
        public BetaTaskPackageInfo createFromParcel(Parcel in) {
            return new BetaTaskPackageInfo(in);
        }

        @Override
        public BetaTaskPackageInfo[] newArray(int size) {
            return new BetaTaskPackageInfo[size];
        }
    };
}
