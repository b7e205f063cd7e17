/*
 * Carries release metadata for one build as a mutable bean: publish time, build id, baseline, byte
 * size, md5, version code and name, notice and package type. It crosses component boundaries as a
 * Parcelable. The Parcel constructor reads values back in exactly the order writeToParcel wrote
 * them. Parcel fields carry no names, so the only contract between the two methods is that shared
 * sequence of two longs and seven strings.
 */
package cn.brivovia.gamemanager.business.common.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {
    /**
     * A long that is read and written with writeLong and readLong, in the first slot of the
     * parcel.
     */
    private long publishTime;
    private String buildId;
    private String afuBaseline;
    /**
     * A long in the fourth slot of the parcel. Like publishTime, it defaults to 0 when never set.
     */
    private long size;
    private String md5;
    /**
     * Stored as a String, not a number, both in this bean and in the parcel.
     */
    private String versionCode;
    private String versionName;
    private String notice;
    private String packageType;

    public String getAfuBaseline() {
        return afuBaseline;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getMd5() {
        return md5;
    }

    public String getNotice() {
        return notice;
    }

    public String getPackageType() {
        return packageType;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getSize() {
        return size;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAfuBaseline(String afuBaseline) {
        this.afuBaseline = afuBaseline;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * fastjson-style bean code needs this no-argument constructor, which leaves every field null
     * or 0 until the setters run.
     */
    public VersionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: long, five strings before and after a second long.
        // Adding or moving a field on one side only would make every later read return the wrong
        // value or the wrong type.
        dest.writeLong(this.publishTime);
        dest.writeString(this.buildId);
        dest.writeString(this.afuBaseline);
        dest.writeLong(this.size);
        dest.writeString(this.md5);
        dest.writeString(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.notice);
        dest.writeString(this.packageType);
    }

    /**
     * Mirrors writeToParcel slot by slot. For example, if md5 were read before size, the string
     * bytes would be read as a long and all later fields would be misaligned.
     */
    public VersionInfo(Parcel in) {
        this.publishTime = in.readLong();
        this.buildId = in.readString();
        this.afuBaseline = in.readString();
        this.size = in.readLong();
        this.md5 = in.readString();
        this.versionCode = in.readString();
        this.versionName = in.readString();
        this.notice = in.readString();
        this.packageType = in.readString();
    }

    /**
     * Android rebuilds instances through this field. newArray only allocates the typed array, and
     * every element starts as null.
     */
    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
