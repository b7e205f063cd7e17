/*
 * Parses a server response body into an integer code and a message, falling back to -1 and empty
 * text.
 */
package app.model3;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerReply {

    public final int code;
    public final String message;

    public ServerReply(byte[] bytes) throws JSONException {
        // The bytes are decoded with the platform default charset.
        String json = new String(bytes);
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            // A missing c gives -1 and a missing d gives "". Non-empty text that is not a JSON
            // object makes the constructor throw JSONException.
            code = jsonObject.optInt("c",-1);
            message = jsonObject.optString("d","");
        } else {
            code = -1;
            message = "";
        }
    }
}
