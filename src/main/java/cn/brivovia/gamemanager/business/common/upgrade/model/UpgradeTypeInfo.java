/*
 * Models one upgrade entry that fastjson fills from JSON and that Android passes between
 * components as a Parcelable. It holds a type string, an interval string and a nested UpgradeMsg.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: type,
 * interval, then the nested parcelable.
 */
package cn.brivovia.gamemanager.business.common.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 升级信息对象
 *
 */
@Keep
public class UpgradeTypeInfo implements Parcelable {
    private String type;
    private String interval;
    /**
     * fastjson fills this field from the JSON key "info", not from a key named "upgradeMsg".
     */
    @JSONField(name ="info")
    private UpgradeMsg upgradeMsg;

    public String getInterval() {
        return interval;
    }

    public String getType() {
        return type;
    }

    public UpgradeMsg getUpgradeMsg() {
        return upgradeMsg;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpgradeMsg(UpgradeMsg upgradeMsg) {
        this.upgradeMsg = upgradeMsg;
    }

    @Override public String toString() {
        return "UpgradeTypeInfo{" +
                "type='" + type + '\'' + ", " +
                "interval='" + interval + '\'' + ", " +
                "upgradeMsg=" + upgradeMsg + "}";
    }

    /**
     * Returns 0 because none of the written fields carries a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.interval);
        // The nested object is written as a Parcelable, so UpgradeMsg must itself implement
        // Parcelable for this to compile.
        dest.writeParcelable(this.upgradeMsg, flags);
    }

    public UpgradeTypeInfo() {
    }

    public UpgradeTypeInfo(Parcel in) {
        this.type = in.readString();
        this.interval = in.readString();
        // UpgradeMsg's class loader is passed so the nested object can be recreated when the
        // parcel is read in another context.
        this.upgradeMsg = in.readParcelable(UpgradeMsg.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel.
     */
    public static final Parcelable.Creator<UpgradeTypeInfo> CREATOR = new Parcelable.Creator<UpgradeTypeInfo>() {
        @Override
        public UpgradeTypeInfo createFromParcel(Parcel source) {
            return new UpgradeTypeInfo(source);
        }

        @Override
        public UpgradeTypeInfo[] newArray(int size) {
            return new UpgradeTypeInfo[size];
        }
    };
}
