/*
 * Holds the description area of a message: a jump link, content text, a title and a title color.
 * Instances can be compared by value, rebuilt from a parcel through CREATOR, or refilled in place
 * with readFromParcel.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明区：消息的说明信息
 */
public class MsgDesZone implements Parcelable {
    private String jumpUrl;
    private String desContent;
    private String desTitle;
    private int titleColor;

    public MsgDesZone() {
    }

    /**
     * Compares jumpUrl, desContent and desTitle by value, and treats two nulls as equal;
     * titleColor takes no part, so two zones that differ only in color compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // MsgDesZone.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MsgDesZone msgDes = (MsgDesZone) o;

        if (jumpUrl != null ? !jumpUrl.equals(msgDes.jumpUrl) : msgDes.jumpUrl != null) {
            return false;
        }
        if (desContent != null ? !desContent.equals(msgDes.desContent) : msgDes.desContent != null) {
            return false;
        }
        return desTitle != null ? desTitle.equals(msgDes.desTitle) : msgDes.desTitle == null;

    }

    public String getDesContent() {
        return desContent;
    }

    public String getDesTitle() {
        return desTitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getTitleColor() {
        return titleColor;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, using multiplier 31 and counting null as 0, so
        // equal zones always hash alike. For example, with jumpUrl null the result is 31 * (31 * 0
        // + hash of desContent) + hash of desTitle.
        int result = jumpUrl != null ? jumpUrl.hashCode() : 0;
        result = 31 * result + (desContent != null ? desContent.hashCode() : 0);
        result = 31 * result + (desTitle != null ? desTitle.hashCode() : 0);
        return result;
    }

    /**
     * Refills an existing instance in the same order used by writeToParcel, titleColor included.
     */
    public void readFromParcel(Parcel in) {
        this.jumpUrl = in.readString();
        this.desContent = in.readString();
        this.desTitle = in.readString();
        this.titleColor = in.readInt();
    }

    public void setDesContent(String desContent) {
        this.desContent = desContent;
    }

    public void setDesTitle(String desTitle) {
        this.desTitle = desTitle;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public String toString() {
        // titleColor is left out of this text.
        return "MsgDesZone{" +
                "jumpUrl='" + jumpUrl + '\'' +
                ", desContent='" + desContent + '\'' +
                ", desTitle='" + desTitle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order jumpUrl, desContent, desTitle, titleColor is shared by writeToParcel, MsgDesZone(Parcel)
        // and readFromParcel. Change all three together.
        dest.writeString(this.jumpUrl);
        dest.writeString(this.desContent);
        dest.writeString(this.desTitle);
        dest.writeInt(this.titleColor);
    }

    public MsgDesZone(Parcel in) {
        // Builds a fresh instance with the same result as calling readFromParcel on a new
        // MsgDesZone.
        this.jumpUrl = in.readString();
        this.desContent = in.readString();
        this.desTitle = in.readString();
        this.titleColor = in.readInt();
    }

    public static final Creator<MsgDesZone> CREATOR = new Creator<MsgDesZone>() {
        @Override
        public MsgDesZone createFromParcel(Parcel source) {
            return new MsgDesZone(source);
        }

        @Override
        public MsgDesZone[] newArray(int size) {
            return new MsgDesZone[size];
        }
    };
}
