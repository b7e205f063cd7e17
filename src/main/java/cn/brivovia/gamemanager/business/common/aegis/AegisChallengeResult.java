/*
 * Holds the outcome of a verification challenge and carries it between components as a Parcelable
 * or as JSON. The parcel write order (boolean, message, data, type) must match the read order in
 * the Parcel constructor exactly, or fields shift. AegisRequest treats a challengeType of -1 as a
 * cancelled challenge.
 */
package cn.brivovia.gamemanager.business.common.aegis;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import log.Logger;

public class AegisChallengeResult implements Parcelable {
    public boolean challengeResult;
    public String challengeMsg;
    public String challengeData;
    public int challengeType;

    /**
     * A null message or data makes JSONObject.put remove that key, so the key is absent rather
     * than null. Any exception is only logged, and the object is returned with whatever was put
     * before it.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("challengeResult", challengeResult);
            jsonObject.put("challengeMsg", challengeMsg);
            jsonObject.put("challengeData", challengeData);
            jsonObject.put("challengeType", challengeType);
        } catch (Exception e) {
            Logger.warn(e);
        }

        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.challengeResult ? (byte) 1 : (byte) 0);
        dest.writeString(this.challengeMsg);
        dest.writeString(this.challengeData);
        dest.writeInt(this.challengeType);
    }

    public AegisChallengeResult() {
    }

    public AegisChallengeResult(Parcel in) {
        this.challengeResult = in.readByte() != 0;
        this.challengeMsg = in.readString();
        this.challengeData = in.readString();
        this.challengeType = in.readInt();
    }

    /**
     * The Android framework looks up this static Creator by name when unparcelling.
     */
    public static final Parcelable.Creator<AegisChallengeResult> CREATOR = new Parcelable.Creator<AegisChallengeResult>() {
        @Override
        public AegisChallengeResult createFromParcel(Parcel source) {
            return new AegisChallengeResult(source);
        }

        @Override
        public AegisChallengeResult[] newArray(int size) {
            return new AegisChallengeResult[size];
        }
    };
}
