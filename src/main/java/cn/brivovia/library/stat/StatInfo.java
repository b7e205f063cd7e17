/*
 * Holds a set of stat fields (action, a1, a2, a3, ad, slot, scene and recommendation ids, from,
 * extra and an extra string map) as one mutable object. Instances come from the constructors, from
 * JSON through parse, parse2 or wraperStatInfo, or from a Parcel, and the chaining replace*
 * setters change them in place and return this. The static helpers decide whether an instance
 * counts as an ad, recommendation or new recommendation stat by checking for non-empty ids.
 * writeToParcel and the Parcel constructor must keep the same field order, and toJSON writes the
 * same nine keys that parse reads.
 */
package cn.brivovia.library.stat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.util.JsonUtil;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

public class StatInfo implements Cloneable, Parcelable {
    /**
     * Parcelable factory: each parcel goes through the Parcel constructor, which reads fields in
     * the order writeToParcel writes them.
     */
    public static final Creator<StatInfo> CREATOR = new Creator<StatInfo>() {
        @Override
        public StatInfo createFromParcel(Parcel source) {
            return new StatInfo(source);
        }

        @Override
        public StatInfo[] newArray(int size) {
            return new StatInfo[size];
        }
    };
    /**
     * String fields start as "", so a default instance holds no nulls; constructors, parse results
     * and the replace setters can still store null.
     */
    public String a1 = "";
    public String a2 = "";
    public String a3 = "";
    public String action = "";
    /**
     * Null until parse2, appendAnInfo, the constructor taking a map or a parcel restore sets it;
     * writeToParcel replaces a null with an empty map.
     */
    public Map<String, String> anMap;
    public String adPosId = "";
    public String ada1 = "";
    public String admId = "";
    public String extra = "";
    public String from = "";
    public String recId = "";
    public String sceneId = "";
    public String slotId = "";

    public StatInfo() {
    }

    public static String getRecSlotId(StatInfo statInfo) {
        if (statInfo != null) {
            return statInfo.slotId;
        }
        return null;
    }

    /**
     * Prefers the game's ad position when game.adm exists with adpId > 0: it is returned and also
     * written into statInfo.adPosId, with admId copied only when positive. Otherwise returns
     * statInfo.adPosId, or null when statInfo is null. Example: adpId 12 and admId 0 returns "12"
     * and sets adPosId to "12" but leaves admId as it was.
     */
    public static String getStatAdPosId(StatInfo statInfo, Game game) {
        String result = null;
        if (!(game == null || game.adm == null || game.adm.adpId <= 0)) {
            result = String.valueOf(game.adm.adpId);
            if (statInfo != null) {
                statInfo.adPosId = String.valueOf(game.adm.adpId);
                if (game.adm.admId > 0) {
                    statInfo.admId = String.valueOf(game.adm.admId);
                }
            }
        }
        if (result != null || statInfo == null) {
            return result;
        }
        return statInfo.adPosId;
    }

    /**
     * Has the same side effect on sInfo as getStatAdPosId; a null or empty position id counts as
     * not an ad.
     */
    public static boolean isAdStat(StatInfo sInfo, Game game) {
        return !TextUtils.isEmpty(getStatAdPosId(sInfo, game));
    }

    /**
     * sInfo must not be null; only recId is checked, not slotId.
     */
    public static boolean isNewRecStat(StatInfo sInfo) {
        return !TextUtils.isEmpty(sInfo.recId);
    }

    public static boolean isRecStat(StatInfo sInfo) {
        return !TextUtils.isEmpty(getRecSlotId(sInfo));
    }

    /**
     * Null input gives null; missing keys become "" through optString. Only these nine keys are
     * read, so recId, anMap, from and extra keep their defaults.
     */
    public static StatInfo parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        StatInfo result = new StatInfo();
        result.action = object.optString("action");
        result.a1 = object.optString("a1");
        result.a2 = object.optString("a2");
        result.a3 = object.optString("a3");
        result.ada1 = object.optString("ada1");
        result.admId = object.optString("admId");
        result.adPosId = object.optString("adPosId");
        result.slotId = object.optString("slotId");
        result.sceneId = object.optString("sceneId");
        return result;
    }

    /**
     * Unlike parse, null input gives a default instance, and recId and the "an" map are read as
     * well.
     */
    public static StatInfo parse2(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new StatInfo();
        }
        StatInfo result = new StatInfo();
        result.action = jsonObject.optString("action");
        result.a1 = jsonObject.optString("a1");
        result.a2 = jsonObject.optString("a2");
        result.a3 = jsonObject.optString("a3");
        result.ada1 = jsonObject.optString("ada1");
        result.admId = jsonObject.optString("admId");
        result.adPosId = jsonObject.optString("adPosId");
        result.slotId = jsonObject.optString("slotId");
        result.sceneId = jsonObject.optString("sceneId");
        result.recId = jsonObject.optString("recId");
        try {
            // The "an" value is read as a string holding a string-to-string JSON object; if
            // parsing throws, the exception is only logged and anMap stays null.
            String anDataString = jsonObject.optString("an");
            HashMap<String, String> jsonMap = JsonUtil.parseObject(anDataString, new TypeReference<HashMap<String, String>>() {
            });
            result.anMap = jsonMap;
        } catch (Exception e) {
            Logger2.warn(e.toString());
        }
        return result;
    }

    /**
     * Reads the ad position from the key "adpId", not "adPosId" as parse does; a null extJson
     * gives a default instance.
     */
    public static StatInfo wraperStatInfo(JSONObject extJson) {
        StatInfo info = new StatInfo();
        if (extJson != null) {
            info.admId = extJson.optString("admId");
            info.adPosId = extJson.optString("adpId");
            info.sceneId = extJson.optString("sceneId");
            info.slotId = extJson.optString("slotId");
        }
        return info;
    }

    /**
     * Copies extInfo into a new map when there is none, otherwise merges it into the current one,
     * with incoming values replacing existing ones for the same key; null extInfo changes nothing.
     */
    public StatInfo appendAnInfo(Map<String, String> extInfo) {
        if (extInfo != null) {
            if (this.anMap == null) {
                this.anMap = new HashMap<>(extInfo);
            } else {
                this.anMap.putAll(extInfo);
            }
        }
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Deprecated
    public String convertToStatString() {
        StringBuilder b = new StringBuilder();
        if (TextUtils.isEmpty(this.a1)) {
            this.a1 = "";
        }
        if (TextUtils.isEmpty(this.a2)) {
            this.a2 = "";
        }
        if (TextUtils.isEmpty(this.a3)) {
            this.a3 = "";
        }
        if (TextUtils.isEmpty(this.admId)) {
            this.admId = "";
        }
        if (TextUtils.isEmpty(this.adPosId)) {
            this.adPosId = "";
        }
        b.append(this.action).append('`').append(this.a1).append('`').append(this.a2).append('`').append(this.a3).append('`').append(this.admId).append('`').append(this.adPosId);
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StatInfo replaceA1(String a1) {
        this.a1 = a1;
        return this;
    }

    public StatInfo replaceA2(String a2) {
        this.a2 = a2;
        return this;
    }

    public StatInfo replaceA3(String a3) {
        this.a3 = a3;
        return this;
    }

    public StatInfo replaceAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * Keeps ad position and slot id exclusive: a non-empty ad position sets slotId to null, while
     * a null or empty one leaves slotId as it is.
     */
    public StatInfo replaceAdPosId(String adPosId) {
        this.adPosId = adPosId;
        if (!TextUtils.isEmpty(adPosId)) {
            this.slotId = null;
        }
        return this;
    }

    public StatInfo replaceAdmId(String admId) {
        this.admId = admId;
        return this;
    }

    public StatInfo replaceExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * from also fills a1, but only when a1 is null or empty; an existing a1 is kept.
     */
    public StatInfo replaceFrom(String from) {
        this.from = from;
        if (TextUtils.isEmpty(this.a1)) {
            this.a1 = from;
        }
        return this;
    }

    public StatInfo replaceNewRecId(String recId) {
        this.recId = recId;
        return this;
    }

    /**
     * Reverse of replaceAdPosId: a non-empty slot id sets adPosId to null.
     */
    public StatInfo replaceSlotId(String slotId) {
        this.slotId = slotId;
        if (!TextUtils.isEmpty(slotId)) {
            this.adPosId = null;
            this.adPosId = null;
        }
        return this;
    }

    /**
     * Writes the nine keys parse reads, so parse(toJSON()) restores them; org.json's put removes a
     * key whose value is null, and parse then reads it back as "". recId, anMap, from and extra
     * are left out.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", this.action);
            jsonObject.put("a1", this.a1);
            jsonObject.put("a2", this.a2);
            jsonObject.put("a3", this.a3);
            jsonObject.put("ada1", this.ada1);
            jsonObject.put("admId", this.admId);
            jsonObject.put("adPosId", this.adPosId);
            jsonObject.put("slotId", this.slotId);
            jsonObject.put("sceneId", this.sceneId);
        } catch (JSONException e) {
            Logger2.warn(e);
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.a1);
        dest.writeString(this.a2);
        dest.writeString(this.a3);
        // Replaces a null map on this instance so that a size can always be written; the reader
        // always gets a map, possibly empty.
        if (this.anMap == null) {
            this.anMap = new HashMap<>(0);
        }
        dest.writeInt(this.anMap.size());
        for (Map.Entry<String, String> entry : this.anMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.from);
        dest.writeString(this.extra);
        dest.writeString(this.ada1);
        dest.writeString(this.adPosId);
        dest.writeString(this.admId);
        dest.writeString(this.slotId);
        dest.writeString(this.sceneId);
        dest.writeString(this.recId);
    }

    public StatInfo(String action, String a1, String a2) {
        this(action, a1, a2, null, null, null, null);
    }

    public StatInfo(String action, String a1, String a2, String a3) {
        this(action, a1, a2, a3, null, null, null);
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes by either side are shared.
     */
    public StatInfo(String action, String a1, String a2, String a3, Map<String, String> anMap) {
        this(action, a1, a2, a3, null, null, null);
        this.anMap = anMap;
    }

    public StatInfo(String action, String a1, String a2, String a3, String admId) {
        this(action, a1, a2, a3, admId, null, null);
    }

    public StatInfo(String action, String a1, String a2, String a3, String admId, String adPosId) {
        this(action, a1, a2, a3, admId, adPosId, null);
    }

    /**
     * Arguments are stored as given, nulls included, replacing the "" defaults; anMap, from,
     * extra, ada1, sceneId and recId keep their defaults.
     */
    public StatInfo(String action, String a1, String a2, String a3, String admId, String adPosId, String slotId) {
        this.action = action;
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.admId = admId;
        this.adPosId = adPosId;
        this.slotId = slotId;
    }

    public StatInfo(@NonNull StatInfo statInfo) {
        // Copies only the seven constructor fields; the source's anMap, from, extra, ada1, sceneId
        // and recId are not carried over.
        this(statInfo.action, statInfo.a1, statInfo.a2, statInfo.a3, statInfo.admId, statInfo.adPosId, statInfo.slotId);
    }

    public StatInfo(Parcel in) {
        int N;
        this.action = in.readString();
        this.a1 = in.readString();
        this.a2 = in.readString();
        this.a3 = in.readString();
        // The size written before the pairs sets how many key and value strings follow; after a
        // restore the map is never null.
        int size = in.readInt();
        this.anMap = new HashMap<>(size);
        for (N = 0; N < size; N++) {
            String key = in.readString();
            String value = in.readString();
            this.anMap.put(key, value);
        }
        this.from = in.readString();
        this.extra = in.readString();
        this.ada1 = in.readString();
        this.adPosId = in.readString();
        this.admId = in.readString();
        this.slotId = in.readString();
        this.sceneId = in.readString();
        this.recId = in.readString();
    }
}
