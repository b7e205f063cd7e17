/*
 * Holds the main content text of a message and its jump link, parceled as two strings with
 * detailContent first. The Parcel constructor and readFromParcel, which refills an existing
 * instance, both read the two strings in that order.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 内容详情区：消息的主内容区
 */
public class MsgDetailZone implements Parcelable {
    private String jumpUrl;
    private String detailContent;

    public MsgDetailZone() {
    }

    public String getDetailContent() {
        return detailContent;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void readFromParcel(Parcel in) {
        // Reads detailContent before jumpUrl to mirror writeToParcel; the order of the field
        // declarations plays no part, only the write order does.
        this.detailContent = in.readString();
        this.jumpUrl = in.readString();
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping both readers would exchange the content and
        // the link on arrival.
        dest.writeString(this.detailContent);
        dest.writeString(this.jumpUrl);
    }

    public MsgDetailZone(Parcel in) {
        this.detailContent = in.readString();
        this.jumpUrl = in.readString();
    }

    public static final Creator<MsgDetailZone> CREATOR = new Creator<MsgDetailZone>() {
        @Override
        public MsgDetailZone createFromParcel(Parcel source) {
            return new MsgDetailZone(source);
        }

        @Override
        public MsgDetailZone[] newArray(int size) {
            return new MsgDetailZone[size];
        }
    };
}
