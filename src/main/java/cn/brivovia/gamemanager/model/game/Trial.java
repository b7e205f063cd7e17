/*
 * Collects a trial game id and its trial login ways from JSON. parse and setLoginWays walk the
 * same "trialWays" array. Each entry whose trialId is non-empty goes into three parallel
 * structures: the wayId list, the trialId list and a wayId-to-trialId map. The whole set moves
 * through Parcel, but toJSONObject writes only trialGameId, so the ways do not survive a JSON
 * round trip.
 */
package cn.brivovia.gamemanager.model.game;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

public class Trial implements Parcelable {

    public static final int ACCOUNT_TYPE_NONE = 0;
    public static final int ACCOUNT_TYPE_USER = 1;
    public static final int ACCOUNT_TYPE_GUEST = 2;
    public static final int ACCOUNT_TYPE_HIGH = 3;
    public static final int ACCOUNT_TYPE_LIMIT = 4;

    public ArrayList<Integer> loginWay;
    public ArrayList<String> trialIds;
    /**
     * Unlike the two lists, duplicate wayIds keep only the last trialId here. Example: entries
     * (1,"a"), (2,""), (1,"b") give loginWay [1,1], trialIds ["a","b"] and this map {1:"b"}; the
     * (2,"") entry is dropped everywhere.
     */
    public HashMap<Integer, String> trialWays_rename = new HashMap<>();
    public String trialGameId;

    public Trial() {
    }

    public Trial(ArrayList<Integer> loginWays, String trialGameId) {
        this.loginWay = loginWays;
        this.trialGameId = trialGameId;
    }

    public static Trial parse(JSONObject data) {
        Trial trial = new Trial();
        // data must be non-null; a missing trialGameId becomes an empty string.
        trial.trialGameId = data.optString("trialGameId");
        JSONArray loginWaysJSONArray = data.optJSONArray("trialWays");
        ArrayList<Integer> loginWays = new ArrayList<>();
        ArrayList<String> trialIds = new ArrayList<>();
        JSONObject TrialWays;
        int wayId;
        String trialId;
        if (loginWaysJSONArray != null) {
            if (loginWaysJSONArray.length() > 0) {
                for (int i = 0; i < loginWaysJSONArray.length(); i++) {
                    TrialWays = loginWaysJSONArray.optJSONObject(i);
                    if (TrialWays != null) {
                        // A missing wayId reads as 0, yet the entry is still kept when trialId is
                        // non-empty.
                        wayId = TrialWays.optInt("wayId");
                        trialId = TrialWays.optString("trialId");
                        if (!TextUtils.isEmpty(trialId)) {
                            loginWays.add(wayId);
                            trialIds.add(trialId);
                            trial.trialWays_rename.put(wayId, trialId);
                        }
                    }
                }
            }
        }
        trial.loginWay = loginWays;
        trial.trialIds = trialIds;
        return trial;
    }

    public void setLoginWays(JSONArray loginWaysJSONArray) {
        // Both lists are replaced on each call, but trialWays_rename is not cleared, so pairs from
        // earlier calls remain unless a later call reuses the same wayId.
        loginWay = new ArrayList<>();
        trialIds = new ArrayList<>();
        JSONObject TrialWays;
        int wayId;
        String trialId;
        if (loginWaysJSONArray != null) {
            if (loginWaysJSONArray.length() > 0) {
                for (int i = 0; i < loginWaysJSONArray.length(); i++) {
                    TrialWays = loginWaysJSONArray.optJSONObject(i);
                    if (TrialWays != null) {
                        wayId = TrialWays.optInt("wayId");
                        trialId = TrialWays.optString("trialId");
                        if (!TextUtils.isEmpty(trialId)) {
                            loginWay.add(wayId);
                            trialIds.add(trialId);
                            trialWays_rename.put(wayId, trialId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成json对象
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("trialGameId", trialGameId);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return jsonObj;
    }

    public String toString() {
        return toJSONObject().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These four writes must match the reads in Trial(Parcel); the map goes through Java
        // serialization rather than Parcel's map support.
        dest.writeList(loginWay);
        dest.writeStringList(trialIds);
        dest.writeSerializable(trialWays_rename);
        dest.writeString(trialGameId);
    }

    public Trial(Parcel source) {
        // Reads in write order; loginWay is given a new list before readList fills it.
        source.readList(loginWay = new ArrayList(), Integer.class.getClassLoader());
        trialIds = source.createStringArrayList();
        trialWays_rename = (HashMap<Integer, String>) source.readSerializable();
        trialGameId = source.readString();
    }

    public static final Creator<Trial> CREATOR = new Creator<Trial>() {

        @Override
        public Trial createFromParcel(Parcel source) {
            return new Trial(source);
        }

        @Override
        public Trial[] newArray(int size) {
            return new Trial[size];
        }
    };
}
