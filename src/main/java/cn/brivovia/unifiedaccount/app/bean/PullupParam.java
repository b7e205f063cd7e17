/*
 * Holds the inputs of a one-tap pull-up login: a channel, game id, login type, package, APK
 * channel and si. It can be read from JSON through its exposed, serialized-name fields, and it can
 * be passed in a Bundle as a Parcelable. The parcel constructor and writeToParcel must handle the
 * six fields in the same order.
 */
package cn.brivovia.unifiedaccount.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;

import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

/**
 * 一键拉起入参
 */
public class PullupParam extends AbstractJsonBean implements Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: ch, gameId, loginType, pkg,
     * apkChannel, si. If the two orders differ, every later value lands in the wrong field, or the
     * read fails where a string and an int swap.
     */
    public PullupParam(Parcel in) {
        ch = in.readString();
        gameId = in.readInt();
        loginType = in.readString();
        pkg = in.readString();
        apkChannel = in.readString();
        si = in.readString();
    }

    /**
     * Used by Bundle.getParcelable and typed-array unparceling to rebuild instances through the
     * parcel constructor.
     */
    public static final Creator<PullupParam> CREATOR = new Creator<PullupParam>() {
        @Override
        public PullupParam createFromParcel(Parcel in) {
            return new PullupParam(in);
        }

        @Override
        public PullupParam[] newArray(int size) {
            return new PullupParam[size];
        }
    };

    @Expose
    @SerializedName(value = "ch")
    private String ch;
    @Expose
    @SerializedName(value = "gameId")
    private int gameId;
    @Expose
    @SerializedName(value = "loginType")
    private String loginType;
    @Expose
    @SerializedName(value = "pkg")
    private String pkg;
    @Expose
    @SerializedName(value = "apkChannel")
    private String apkChannel;
    @Expose
    @SerializedName(value = "si")
    private String si;

    /**
     * Leaves every string field null and gameId at 0 until setters or JSON filling assign them.
     */
    public PullupParam() {
    }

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
        // Returns 0 because the parcel carries only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ch);
        dest.writeInt(gameId);
        dest.writeString(loginType);
        dest.writeString(pkg);
        dest.writeString(apkChannel);
        dest.writeString(si);
    }
}
