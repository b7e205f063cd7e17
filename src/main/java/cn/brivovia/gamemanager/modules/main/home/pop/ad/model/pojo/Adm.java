/*
 * Describes one ad material from the ad service: its ad position, the game it points to, its
 * texts, image and target URL, timing values and optional A/B test data. It is parcelable, so
 * writeToParcel and the Parcel constructor must list the fields in exactly the same order, with
 * matching read and write calls. A new field has to be added at the same place in both, or every
 * later field is read from the wrong bytes.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Adm implements Parcelable {

    public static final int TYPE_GAME = 1;
    public static final int TYPE_AD = 2;

    public long admId;
    public Integer admType;	// 类型 1-游戏； 2-广告
    public long adpId;
    public long gameId;
    public String gameIcon;
    public String gameName;
    public String adWord;
    public String instruction;
    public long admTypeId;
    public String imageUrl;
    public String publishTime;
    public long modifyTime;
    public long onlineTime;
    public String url;
    public String recId;
    public long commentTotal;
    public String p1;
    public String p2;
    /**
     * Nested test data. It is parcelled as a nested Parcelable and may be null.
     */
    public ABTestInfo abTestInfo;

    public Adm() {
    }

    @Override
    public String toString() {
        return "Adm{" +
            "admId=" + admId +
            ", admType=" + admType +
            ", adpId=" + adpId +
            ", gameId=" + gameId +
            ", gameIcon='" + gameIcon + '\'' +
            ", gameName='" + gameName + '\'' +
            ", adWord='" + adWord + '\'' +
            ", instruction='" + instruction + '\'' +
            ", admTypeId=" + admTypeId +
            ", imageUrl='" + imageUrl + '\'' +
            ", publishTime='" + publishTime + '\'' +
            ", modifyTime=" + modifyTime +
            ", onlineTime=" + onlineTime +
            ", url='" + url + '\'' +
            ", recId='" + recId + '\'' +
            ", commentTotal=" + commentTotal +
            ", p1='" + p1 + '\'' +
            ", p2='" + p2 + '\'' +
            ", abTestInfo=" + abTestInfo +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.admId);
        // admType is a boxed Integer, so writeValue is used because it can carry a null value;
        // writeInt could not.
        dest.writeValue(this.admType);
        dest.writeLong(this.adpId);
        dest.writeLong(this.gameId);
        dest.writeString(this.gameIcon);
        dest.writeString(this.gameName);
        dest.writeString(this.adWord);
        dest.writeString(this.instruction);
        dest.writeLong(this.admTypeId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.publishTime);
        dest.writeLong(this.modifyTime);
        dest.writeLong(this.onlineTime);
        dest.writeString(this.url);
        dest.writeString(this.recId);
        dest.writeLong(this.commentTotal);
        dest.writeString(this.p1);
        dest.writeString(this.p2);
        // writeParcelable stores the class along with the data, which lets the constructor rebuild
        // abTestInfo, and a null value is preserved.
        dest.writeParcelable(this.abTestInfo, flags);
    }

    public Adm(Parcel in) {
        this.admId = in.readLong();
        // readValue with the Integer class loader reads back what writeValue stored, either an
        // Integer or null. The cast is needed because readValue returns Object.
        this.admType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.adpId = in.readLong();
        this.gameId = in.readLong();
        this.gameIcon = in.readString();
        this.gameName = in.readString();
        this.adWord = in.readString();
        this.instruction = in.readString();
        this.admTypeId = in.readLong();
        this.imageUrl = in.readString();
        this.publishTime = in.readString();
        this.modifyTime = in.readLong();
        this.onlineTime = in.readLong();
        this.url = in.readString();
        this.recId = in.readString();
        this.commentTotal = in.readLong();
        this.p1 = in.readString();
        this.p2 = in.readString();
        // The ABTestInfo class loader is passed so the nested class can be resolved when the
        // object is rebuilt.
        this.abTestInfo = in.readParcelable(ABTestInfo.class.getClassLoader());
    }

    public static final Creator<Adm> CREATOR = new Creator<Adm>() {
        @Override
        public Adm createFromParcel(Parcel source) {
            return new Adm(source);
        }

        @Override
        public Adm[] newArray(int size) {
            return new Adm[size];
        }
    };
}
