/*
 * Group chat list for a game. It is read from a JSON response and passed between components as a
 * Parcelable. parse reads data.list and turns each object into a GameQQGroup tagged with the given
 * game id. writeToParcel and the Parcel constructor write and read the same single typed list.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏交流群数据模型
 */
public class GameQQGroupInfos implements Parcelable {

    public ArrayList<GameQQGroup> list;

    /**
     * Leaves list null; only parse and the Parcel constructor fill it.
     */
    public GameQQGroupInfos() {

    }
    /**
     * Returns null for null input, a missing "data" object, or a missing or empty "list". Entries
     * that are not objects are skipped, so the list can still end up empty: [1, 2] gives an empty
     * list. Missing keys in an entry become "" through optString.
     */
    public static GameQQGroupInfos parse(JSONObject jsonObject, int gameId) {
        if (jsonObject == null) return null;
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            return null;
        }
        JSONArray jsonArray = dataObject.optJSONArray("list");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        GameQQGroupInfos infos = new GameQQGroupInfos();
        infos.list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject _jsonObject = jsonArray.optJSONObject(i);
            if (_jsonObject != null) {
                GameQQGroup qqGroup = new GameQQGroup();
                qqGroup.gameId = gameId;
                qqGroup.name = _jsonObject.optString("qqGroupName");
                qqGroup.num = _jsonObject.optString("qqGroupNum");
                qqGroup.key = _jsonObject.optString("qqGroupKey");
                infos.list.add(qqGroup);
            }
        }

        return infos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    /**
     * Must read exactly what writeToParcel writes, a single typed list, or unparceling breaks.
     */
    public GameQQGroupInfos(Parcel in) {
        this.list = in.createTypedArrayList(GameQQGroup.CREATOR);
    }

    public static final Creator<GameQQGroupInfos> CREATOR = new Creator<GameQQGroupInfos>() {
        @Override
        public GameQQGroupInfos createFromParcel(Parcel source) {
            return new GameQQGroupInfos(source);
        }

        @Override
        public GameQQGroupInfos[] newArray(int size) {
            return new GameQQGroupInfos[size];
        }
    };
}
