/*
 * Holds the outcome of a follow request: a code string, a message and an integer follow state. It
 * is filled from JSON by fastjson and passed between Android components as a Parcel.
 */
package cn.brivovia.gamemanager.model.user.relationship;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FollowUserResult implements Parcelable {

    public static final int FOLLOW_CODE_IS_BLACK = 5006405;

    /**
     * 未关注
     */
    public static final int FOLLOW_STATE_DEFAULT = 0;

    /**
     * 关注错误
     */
    public static final int FOLLOW_STATE_ERROR = -1;

    /**
     * 已关注TA
     */
    public static final int FOLLOW_STATE_FOLLOW_TA = 1;

    /**
     * TA关注了我
     */
    public static final int FOLLOW_STATE_FOLLOW_ME = 2;

    /**
     * 互相关注
     */
    public static final int FOLLOW_STATE_FOLLOW_EACH = 3;

    public static final int FOLLOW_STATE_FOLLOW_PERMANENTLY = 9;

    public String code = "";
    public String msg = "";

    /**
     * fastjson fills this field from the JSON key followStatus, not state. It keeps its initial 0
     * (FOLLOW_STATE_DEFAULT) when the key is absent.
     */
    @JSONField(name = "followStatus")
    public int state = 0;

    public int getFollowStatus() {
        return state;
    }
    /**
     * True only for states 1, 2 and 3. A state of 0, -1, 9 or any other value gives false.
     */
    public boolean isSuccess() {
        return state == FOLLOW_STATE_FOLLOW_TA || state == FOLLOW_STATE_FOLLOW_ME || state == FOLLOW_STATE_FOLLOW_EACH;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeInt(this.state);
    }

    public FollowUserResult() {
    }

    public FollowUserResult(String code, String msg, int state) {
        this.code = code;
        this.msg = msg;
        this.state = state;
    }

    private FollowUserResult(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.state = in.readInt();
    }

    /**
     * Parcelable requires this creator to rebuild instances. It delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FollowUserResult> CREATOR = new Parcelable.Creator<FollowUserResult>() {
        public FollowUserResult createFromParcel(Parcel source) {
            return new FollowUserResult(source);
        }

        public FollowUserResult[] newArray(int size) {
            return new FollowUserResult[size];
        }
    };
}
