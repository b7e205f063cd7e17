package com.r2.diablo.oneprivacy.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Access record of one privacy API: when it was last called and how many times in all.
 */
public class PrivacyInfo implements Parcelable {

    public long lastAccessTime;

    public int accessCount;

    public PrivacyInfo(long lastAccessTime, int accessCount) {
        this.lastAccessTime = lastAccessTime;
        this.accessCount = accessCount;
    }

    protected PrivacyInfo(Parcel in) {
        lastAccessTime = in.readLong();
        accessCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastAccessTime);
        dest.writeInt(accessCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrivacyInfo> CREATOR = new Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel in) {
            return new PrivacyInfo(in);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PrivacyInfo{lastAccessTime=" + lastAccessTime + ", accessCount=" + accessCount + '}';
    }
}
