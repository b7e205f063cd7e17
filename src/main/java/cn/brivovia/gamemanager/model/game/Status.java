/*
 * Holds a game's id, a bought flag and a bind status. parse fills it from JSON, and toJSONObject
 * writes it back under the same three keys. It travels between Android components through Parcel.
 * Both directions of each pair must agree on the JSON keys and on the parcel field order.
 */
package cn.brivovia.gamemanager.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

/**
 * 承载游戏的一些状态与信息
 *
 */
public class Status implements Parcelable {
    private int mGameId;
    private boolean mIsUcIdBought;
    /**
     * Sentinel bind status: a new Status keeps it until parse or setBindStatus assigns a value.
     * These public ints are not final, and NO_BIND_ONE_UT has no initializer, so it holds 0.
     */
    public static int IN_VALID = 404;
    public static int EQUAL_CURRENT_UT = 1;
    public static int NO_EQUAL_CURRENT_UT = -1;
    public static int NO_BIND_ONE_UT;

    private int mBindStatus = IN_VALID;
    public Status() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them (int, byte, int); changing one
     * side alone misreads the rest.
     */
    public Status(Parcel source) {
        mGameId = source.readInt();
        mIsUcIdBought = source.readByte() != 0;
        mBindStatus = source.readInt();
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {

        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public static Status parse(JSONObject object) {
        Status status = new Status();
        // With a non-null object every field is overwritten, and optInt yields 0 for a missing
        // "currentUtEqualBindUt", so IN_VALID survives only when object is null.
        if (object != null) {
            status.setGameId(object.optInt("gameId"));
            status.setUcIdBought(object.optBoolean("ucidBought"));
            status.setBindStatus(object.optInt("currentUtEqualBindUt"));
        }
        return status;
    }

    public int getBindStatus() {
        return mBindStatus;
    }

    public int getGameId() {

        return mGameId;
    }

    public boolean isUcIdBought() {
        return mIsUcIdBought;
    }

    public void setBindStatus(int bindStatus) {
        this.mBindStatus = bindStatus;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public void setUcIdBought(boolean ucIdBought) {
        this.mIsUcIdBought = ucIdBought;
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("gameId", getGameId());
            object.put("ucidBought", isUcIdBought());
            object.put("currentUtEqualBindUt", getBindStatus());
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGameId);
        dest.writeByte((byte) (mIsUcIdBought ? 1 : 0));
        dest.writeInt(mBindStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
