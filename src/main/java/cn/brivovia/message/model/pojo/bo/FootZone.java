/*
 * Holds the footer bar of a message: a style number, its text, and two link fields, the deprecated
 * url and its replacement urlV2. It is parceled as an int followed by three strings, and the
 * Parcel constructor reads them in that same order, so CREATOR can rebuild it when MsgExtZone
 * restores its nested footer.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 底栏区：消息的底边栏
 */
public class FootZone implements Parcelable {
    /**
     * 描述区域风格
     */
    private int subStyle;

    /**
     * 底栏文案
     */
    private String content;

    /**
     * 文案跳转链接  过期字段
     */
    @Deprecated
    private String url;

    /**
     * 对于url的加强版
     */
    private String urlV2;

    public FootZone() {
    }

    public String getContent() {
        return content;
    }

    public int getSubStyle() {
        return subStyle;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlV2() {
        return urlV2;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubStyle(int subStyle) {
        this.subStyle = subStyle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The parameter name differs from the field; the value is stored in urlV2 as given.
     */
    public void setUrlV2(String addressV2) {
        this.urlV2 = addressV2;
    }

    @Override
    public String toString() {
        return "FootZone{" +
                "subStyle=" + subStyle +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", urlV2='" + urlV2 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The deprecated url keeps its slot between content and urlV2. The reader expects four
        // values in this order, so adding or dropping one on only one side shifts every later
        // value.
        dest.writeInt(this.subStyle);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.urlV2);
    }

    public FootZone(Parcel in) {
        this.subStyle = in.readInt();
        this.content = in.readString();
        this.url = in.readString();
        this.urlV2 = in.readString();
    }

    public static final Creator<FootZone> CREATOR = new Creator<FootZone>() {
        @Override
        public FootZone createFromParcel(Parcel source) {
            return new FootZone(source);
        }

        @Override
        public FootZone[] newArray(int size) {
            return new FootZone[size];
        }
    };
}
