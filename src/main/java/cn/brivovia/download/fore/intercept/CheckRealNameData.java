package cn.brivovia.download.fore.intercept;

import org.json.JSONObject;

/**
 * Answer of the real-name check before a download: whether the user is verified, adult, or
 * being verified, the address to verify at, and the tip to show.
 */
public class CheckRealNameData {
    public boolean isRealName;
    public boolean isAdult;
    public boolean isAuthing;
    public String nppaAuthUrl;
    public String userTips;

    /** Reads the answer (its "data" object when wrapped); null when it has no real-name flag. */
    public static CheckRealNameData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        if (!data.has("isRealName")) {
            return null;
        }
        CheckRealNameData result = new CheckRealNameData();
        result.isRealName = data.optBoolean("isRealName");
        result.isAdult = data.optBoolean("isAdult");
        result.isAuthing = data.optBoolean("isAuthing");
        result.nppaAuthUrl = data.optString("nppaAuthUrl", null);
        result.userTips = data.optString("userTips", null);
        return result;
    }
}
