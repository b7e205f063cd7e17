/*
 * Holds a message's icon URL and the link it opens, parceled as two strings with iconUrl first and
 * read back in the same order.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图标区：消息的图标信息
 */
public class MsgIconZone implements Parcelable {
    private String iconUrl;
    private String jumpUrl;

    public MsgIconZone() {
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: url shows iconUrl and address shows jumpUrl.
        return "MsgIconZone{" +
                "url='" + iconUrl + '\'' +
                ", address='" + jumpUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order iconUrl then jumpUrl must match the Parcel constructor; changing only one side
        // would swap the two links on arrival.
        dest.writeString(this.iconUrl);
        dest.writeString(this.jumpUrl);
    }

    public MsgIconZone(Parcel in) {
        this.iconUrl = in.readString();
        this.jumpUrl = in.readString();
    }

    public static final Creator<MsgIconZone> CREATOR = new Creator<MsgIconZone>() {
        @Override
        public MsgIconZone createFromParcel(Parcel source) {
            return new MsgIconZone(source);
        }

        @Override
        public MsgIconZone[] newArray(int size) {
            return new MsgIconZone[size];
        }
    };
}
