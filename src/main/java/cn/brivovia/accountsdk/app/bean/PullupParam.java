/*
 * Holds the parameters of a pull-up login request under the JSON keys given by SerializedName. As
 * a Parcelable, it can travel between Android components. writeToParcel writes the values, and the
 * Parcel constructor, called through CREATOR, reads them back.
 */
package cn.brivovia.accountsdk.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

public class PullupParam extends AbstractJsonBean implements Parcelable {

    @Expose
    @SerializedName("ch")
    private String ch;

    @Expose
    @SerializedName("gameId")
    private int gameId;

    @Expose
    @SerializedName("loginType")
    private String loginType;

    @Expose
    @SerializedName("pkg")
    private String pkg;

    @Expose
    @SerializedName("apkChannel")
    private String apkChannel;

    @Expose
    @SerializedName("si")
    private String si;

    public String getApkChannel() {
        return apkChannel;
    }

    public String getCh() {
        return ch;
    }

    public int getGameId() {
        return gameId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPkg() {
        return pkg;
    }

    public String getSi() {
        return si;
    }

    public void setApkChannel(String apkChannel) {
        this.apkChannel = apkChannel;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSi(String si) {
        this.si = si;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly: ch, gameId,
     * loginType, pkg, apkChannel, si. A new field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ch);
        dest.writeInt(this.gameId);
        dest.writeString(this.loginType);
        dest.writeString(this.pkg);
        dest.writeString(this.apkChannel);
        dest.writeString(this.si);
    }

    /**
     * Leaves gameId at 0 and every string null until the setters run.
     */
    public PullupParam() {
    }

    public PullupParam(Parcel in) {
        this.ch = in.readString();
        this.gameId = in.readInt();
        this.loginType = in.readString();
        this.pkg = in.readString();
        this.apkChannel = in.readString();
        this.si = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<PullupParam> CREATOR = new Creator<PullupParam>() {
        @Override
        public PullupParam createFromParcel(Parcel source) {
            return new PullupParam(source);
        }

        @Override
        public PullupParam[] newArray(int size) {
            return new PullupParam[size];
        }
    };
}
