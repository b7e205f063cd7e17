package payload;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * An encrypted server answer: a JSON object with the status and the Base64 text of the AES
 * encrypted data. Bytes that do not parse give status -1 and no data.
 */
public class EncryptedPayload {

    public final int status;
    public final String data;

    public EncryptedPayload(byte[] bytes) {
        int parsedStatus = -1;
        String parsedData = null;
        if (bytes != null) {
            try {
                JSONObject object = new JSONObject(new String(bytes, Charset.forName("UTF-8")));
                parsedStatus = object.optInt("status", -1);
                parsedData = object.optString("data", null);
            } catch (Exception ignored) {
                // not a payload
            }
        }
        this.status = parsedStatus;
        this.data = parsedData;
    }
}
