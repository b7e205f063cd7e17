package com.calvitia.sdk.model;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of an installed package. readFromParcel and writeToParcel must keep one field
 * order: version, packageName, packageInfo, referrer, the two ABI strings, then the two times.
 */
public class PackageDetailInfo implements Parcelable {
    private static final int VERSION = 1;

    /**
     * 数据模式版本，便于更新
     */
    private int version;
    public String packageName;
    public PackageInfo packageInfo;

    public String primaryCpuAbiString;
    public String secondaryCpuAbiString;


    public long firstInstallTime;
    public long lastUpdateTime;
    /**
     * 安装来源
     * */
    public String referrer;

    /**
     * New objects get the current VERSION. Objects read from a Parcel keep the version they were
     * written with.
     */
    public PackageDetailInfo() {
        version = VERSION;
    }

    public void readFromParcel(Parcel in) {
        version = in.readInt();
        packageName = in.readString();
        packageInfo = PackageInfo.CREATOR.createFromParcel(in);
        referrer = in.readString();
        primaryCpuAbiString = in.readString();
        secondaryCpuAbiString = in.readString();
        firstInstallTime = in.readLong();
        lastUpdateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(packageName);
        // packageInfo has no null marker in the Parcel, so it must be set before writing.
        // readFromParcel always reads one.
        packageInfo.writeToParcel(dest, flags);
        dest.writeString(referrer);
        dest.writeString(primaryCpuAbiString);
        dest.writeString(secondaryCpuAbiString);
        dest.writeLong(firstInstallTime);
        dest.writeLong(lastUpdateTime);
    }

    public PackageDetailInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<PackageDetailInfo> CREATOR = new Parcelable.Creator<PackageDetailInfo>() {
        @Override
        public PackageDetailInfo createFromParcel(Parcel source) {
            return new PackageDetailInfo(source);
        }

        @Override
        public PackageDetailInfo[] newArray(int size) {
            return new PackageDetailInfo[size];
        }
    };
}
