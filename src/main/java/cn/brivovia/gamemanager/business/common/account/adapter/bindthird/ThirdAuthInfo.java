/*
 * Parcelable holder for a third-party auth result: type, token, open id, union id and an extension
 * id. writeToParcel and the Parcel constructor write and read the five fields in the same order,
 * so a new field must be placed identically in both.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.bindthird;

import android.os.Parcel;
import android.os.Parcelable;

import auth.thirdparty.ThirdPartyType;

/**
 * 第三方认证信息
 */
public class ThirdAuthInfo implements Parcelable {
    /**
     * Limited to ThirdPartyType values by the annotation; BindWeChatFragment passes 1.
     */
    @ThirdPartyType
    private int mType;

    private String mToken;
    private String mOpenId;
    private String mUnionId;
    /**
     * Never set by either public constructor, so it stays null unless restored from a Parcel that
     * carried a value.
     */
    private String mExtensionId;

    public ThirdAuthInfo(int type, String token, String openId, String unionId) {
        this.mType = type;
        this.mToken = token;
        this.mOpenId = openId;
        this.mUnionId = unionId;
    }

    public String getExtensionId() {
        return mExtensionId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUnionId() {
        return mUnionId;
    }

    @Override
    public String toString() {
        return "ThirdAuthInfo{" +
            "mType=" + mType +
            ", mToken='" + mToken + '\'' +
            ", mOpenId='" + mOpenId + '\'' +
            ", mUnionId='" + mUnionId + '\'' +
            ", mExtensionId='" + mExtensionId + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mToken);
        dest.writeString(mOpenId);
        dest.writeString(mUnionId);
        dest.writeString(mExtensionId);
    }

    public ThirdAuthInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; a mismatch shifts every later field.
     */
    public ThirdAuthInfo(Parcel in) {
        mType = in.readInt();
        mToken = in.readString();
        mOpenId = in.readString();
        mUnionId = in.readString();
        mExtensionId = in.readString();
    }

    /**
     * Required by the Parcelable contract so a Bundle holding this object, such as the result set
     * by BindWeChatFragment, can rebuild it.
     */
    public static final Creator<ThirdAuthInfo> CREATOR = new Creator<ThirdAuthInfo>() {
        @Override
        public ThirdAuthInfo createFromParcel(Parcel in) {
            return new ThirdAuthInfo(in);
        }

        @Override
        public ThirdAuthInfo[] newArray(int size) {
            return new ThirdAuthInfo[size];
        }
    };
}
