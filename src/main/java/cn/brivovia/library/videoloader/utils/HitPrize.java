/*
 * Winner record for a prize, holding id, total, prize name, nickname and mobile, passed between
 * components as a Parcelable. The Parcel constructor reads two ints and then three strings in
 * exactly the order writeToParcel writes them, so the two must change together. Getters and
 * setters do no validation.
 */
package cn.brivovia.library.videoloader.utils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 中奖信息
 */
@Keep
public class HitPrize implements Parcelable {

    private int id;
    private int total;
    private String prizeName;
    private String nickName;
    private String mobile;

    public HitPrize() {
    }


    /**
     * Any of the three strings may be null, since Parcel's writeString and readString carry null
     * through.
     */
    public HitPrize(Parcel in) {
        id = in.readInt();
        total = in.readInt();
        prizeName = in.readString();
        nickName = in.readString();
        mobile = in.readString();
    }

    public static final Creator<HitPrize> CREATOR = new Creator<HitPrize>() {
        @Override
        public HitPrize createFromParcel(Parcel in) {
            return new HitPrize(in);
        }

        @Override
        public HitPrize[] newArray(int size) {
            return new HitPrize[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public int getTotal() {
        return total;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads: id, total, prizeName, nickName,
        // mobile.
        dest.writeInt(id);
        dest.writeInt(total);
        dest.writeString(prizeName);
        dest.writeString(nickName);
        dest.writeString(mobile);
    }
}
