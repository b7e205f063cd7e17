/*
 * Holds a game's id, name, icon URL and package name. It writes id and name into org.json objects
 * under snake_case keys, plus an "iconUrl" key; packageName is never written.
 */
package cn.brivovia.installed.pojo;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

@Keep
public class IdentifyGameInfo {

    public int gameId;
    public String gameName;
    public String iconUrl;
    public String packageName;

    /**
     * Returns null for a null input. A JSONException is logged, and the partly filled object is
     * still returned.
     */
    public static JSONObject toJSONObject(IdentifyGameInfo installedGameInfo) {
        if (installedGameInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", installedGameInfo.gameId);
            jsonObject.put("game_name", installedGameInfo.gameName);
            jsonObject.put("iconUrl", installedGameInfo.iconUrl);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return jsonObject;
    }

    /**
     * Overwrites the same three keys in place, so other keys already in the caller's object are
     * kept; a null on either side does nothing.
     */
    public static void updateJSONObject(JSONObject jsonObject, IdentifyGameInfo installedGameInfo) {
        if (jsonObject == null || installedGameInfo == null) {
            return;
        }
        try {
            jsonObject.put("game_id", installedGameInfo.gameId);
            jsonObject.put("game_name", installedGameInfo.gameName);
            jsonObject.put("iconUrl", installedGameInfo.iconUrl);
        } catch (JSONException e) {
            Logger2.error(e);
        }
    }
}
