/*
 * Describes a download button: its action type, stats type, label, URL, enabled flag and bottom
 * text. parse fills it from JSON, and Parcel carries it between components. DownloadBtnData
 * compares btnActionType against DownloadActionType names.
 */
package cn.brivovia.gamemanager.model.game.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class DownloadInfo implements Parcelable {

    public static final String ADDITIONAL_TYPE_DOWNLOAD = "DOWNLOAD";
    /**
     * DownloadBtnData.isSandbox compares this with btnStatType, not with btnActionType.
     */
    public static final String ADDITIONAL_TYPE_SANDBOX = "SANDBOX_DOWNLOAD";

    public String btnActionType;

    public String btnStatType;

    public String btnText;

    public String btnUrl;

    /**
     * The true default holds only for instances built directly; parse and both Parcel reads always
     * overwrite it.
     */
    public boolean btnEnable = true;

    public String btnBottomText;

    public DownloadInfo() {
    }

    public static DownloadInfo parse(JSONObject jsonObject) {
        DownloadInfo info = null;
        if (jsonObject != null) {
            info = new DownloadInfo();
            info.btnActionType = jsonObject.optString("btnActionType");
            info.btnStatType = jsonObject.optString("btnStatType");
            info.btnText = jsonObject.optString("btnText");
            info.btnUrl = jsonObject.optString("btnUrl");
            // optBoolean returns false for a missing key, so JSON without "btnEnable" gives a
            // disabled button despite the field default of true. Strings missing from the JSON
            // become empty strings, not null.
            info.btnEnable = jsonObject.optBoolean("btnEnable");
            info.btnBottomText = jsonObject.optString("btnBottomText");
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six fields in this order; readFromParcel and DownloadInfo(Parcel) must read them in the
        // same order.
        dest.writeString(this.btnActionType);
        dest.writeString(this.btnStatType);
        dest.writeString(this.btnText);
        dest.writeString(this.btnUrl);
        dest.writeByte(this.btnEnable ? (byte) 1 : (byte) 0);
        dest.writeString(this.btnBottomText);
    }

    public void readFromParcel(Parcel source) {
        this.btnActionType = source.readString();
        this.btnStatType = source.readString();
        this.btnText = source.readString();
        this.btnUrl = source.readString();
        this.btnEnable = source.readByte() != 0;
        this.btnBottomText = source.readString();
    }

    public boolean isBetaTask() {
        // True only when a URL is present and the label equals the literal below exactly; with an
        // empty URL the label is never checked.
        if (!TextUtils.isEmpty(btnUrl)){
           return TextUtils.equals(btnText, "参与内测");
        }
        return false;
    }

    public DownloadInfo(Parcel in) {
        this.btnActionType = in.readString();
        this.btnStatType = in.readString();
        this.btnText = in.readString();
        this.btnUrl = in.readString();
        this.btnEnable = in.readByte() != 0;
        this.btnBottomText = in.readString();
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };



    /**
     * Values are stored in btnActionType as their name() strings, so renaming a constant breaks
     * matching against strings already held in JSON or parcels.
     */
    public enum DownloadActionType {
        //跳页
        REDIRECT,
        //下载
        DOWNLOAD,
        //预下载
        PRE_DOWNLOAD,
        //预定
        RESERVE,
        //已预订
        RESERVED,
        //不可点击
        UNCLICK;
    }
}
