/*
 * Holds the result of a blacklist request: code, message and a status parsed from the JSON field
 * blacklistStatus. It can be passed between components as a Parcelable, writing and reading the
 * three fields in one fixed order.
 */
package cn.brivovia.sns.user.relationship.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 拉黑 - 请求接口的返回结果
 * blacklistStatus： 拉黑状态，0为未拉黑，1为己方拉黑，2为对方拉黑，9为加白, 3为互相拉黑
 *
 */
public class BlacklistResult implements Parcelable {

    public static final int BLACKLIST_STATE_ERROR = -1;
    public static final int BLACKLIST_STATE_DEFAULT = 0;
    public static final int BLACKLIST_STATE_BLACK_TA = 1;
    public static final int BLACKLIST_STATE_BLACK_ME = 2;
    public static final int BLACKLIST_STATE_BLACK_EACH = 3;
    public static final int BLACKLIST_STATE_WHITELIST = 9;

    public String code = "";
    public String msg = "";
    /**
     * The JSON key blacklistStatus is mapped onto this field; it stays 0 when the key is absent.
     */
    @JSONField(name = "blacklistStatus")
    public int state = 0;

    public int getBlacklistStatus() {
        return state;
    }

    /**
     * True only for states 1, 2 and 3, where some side has blocked the other; default, error and
     * whitelist (9) all return false.
     */
    public boolean isSuccess() {
        return state == BLACKLIST_STATE_BLACK_TA
                || state == BLACKLIST_STATE_BLACK_ME
                || state == BLACKLIST_STATE_BLACK_EACH;
    }

    public static final Creator<BlacklistResult> CREATOR = new Creator<BlacklistResult>() {
        @Override
        public BlacklistResult createFromParcel(Parcel in) {
            return new BlacklistResult(in);
        }

        @Override
        public BlacklistResult[] newArray(int size) {
            return new BlacklistResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order code, msg, state must match the read order in the parcel constructor or
        // the fields get mixed up.
        parcel.writeString(code);
        parcel.writeString(msg);
        parcel.writeInt(state);
    }

    public BlacklistResult() {
    }

    public BlacklistResult(String code, String msg, int state) {
        this.code = code;
        this.msg = msg;
        this.state = state;
    }

    private BlacklistResult(Parcel parcel) {
        code = parcel.readString();
        msg = parcel.readString();
        state = parcel.readInt();
    }
}
