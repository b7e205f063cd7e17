/*
 * Holds a key, an integer value, a description and an id, and toString turns them into a compact
 * JSON object.
 */
package app.model3;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheRecord {
    private String key;
    private int value;
    private String desc;
    private String id;

    public CacheRecord(String key, int value, String desc, String id) {
        this.key = key;
        this.value = value;
        this.desc = desc;
        this.id = id;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys are shortened to k, v, d and i. A null key, desc or id is left out, because
            // JSONObject drops a name that is put with null.
            jsonObject.put("k", key);
            jsonObject.put("v", value);
            jsonObject.put("d", desc);
            jsonObject.put("i", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
