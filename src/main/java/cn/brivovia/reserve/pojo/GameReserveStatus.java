/*
 * Holds one game's reservation state, built from a JSON object or from a Parcel so it can pass
 * between Android components. The Parcel constructor reads gameId and then status, the same order
 * writeToParcel writes them; changing one order without the other would swap the two values.
 */
package cn.brivovia.reserve.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 游戏的预约状态
 */
public class GameReserveStatus implements Parcelable {

    public @interface ReserveStatus {
        /**
         * 视情况而定 此字段表示: 1、已预约/2、未预约
         */
        int RESERVED = 1;
        int NO_RESERVE = 2;
    }

    public int gameId;
    @ReserveStatus
    public int status;

    @Nullable
    public static GameReserveStatus parseData(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        GameReserveStatus status = new GameReserveStatus();
        status.gameId = jsonObject.optInt("gameId");
        status.status = jsonObject.optInt("status");
        return status;
    }

    /**
     * 此游戏是否被预约
     *
     * @return true 已预约/false 未预约
     */
    public boolean isReserve() {
        // Only status 1 counts; 2, 0 or any other value returns false.
        return status == ReserveStatus.RESERVED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gameId);
        dest.writeInt(this.status);
    }

    public GameReserveStatus() {
    }

    public GameReserveStatus(Parcel in) {
        this.gameId = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Required by the Parcelable contract so the platform can rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<GameReserveStatus> CREATOR = new Parcelable.Creator<GameReserveStatus>() {
        @Override
        public GameReserveStatus createFromParcel(Parcel source) {
            return new GameReserveStatus(source);
        }

        @Override
        public GameReserveStatus[] newArray(int size) {
            return new GameReserveStatus[size];
        }
    };
}
