/*
 * Handles a server reply that asks for a new RSA public key. On that code it fetches the key and
 * passes the version and key text to the callback.
 */
package keyexchange;

import android.util.Pair;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

import response.ApiResponse;
import app.httpclient.HttpRequests;
import app.model3.ServerReply;

public class PublicKeyFetcher {
    public static final int SUCCESS = 1;
    public static final int CANNOT_DECRYPT_BY_SERVER = -1;
    public static final int NEED_UPDATE_RSA_KEY = 2;

    /**
     * Argument to HttpRequests.newRequest; it starts null and nothing in this class assigns it.
     */
    public String serverKey = null;

    public PublicKeyFetcher() {

    }

    public boolean requestPublicKey(ServerReply serverReply, ValueCallback<Pair<Integer, String>> resultCallback) {
        int errorCode = serverReply.code;
        if (errorCode == NEED_UPDATE_RSA_KEY) {
            ApiResponse apiResponse = HttpRequests.newRequest(serverKey)
                    .execute();

            if (apiResponse.isSuccess()) {
                try {
                    JSONObject newPublicKeyObj = new JSONObject(new String(apiResponse.getBody()));
                    String newPublicKey = newPublicKeyObj.optString("publicKey", "");
                    // Expects "version|key", so "3|abc" yields (3, "abc"). A missing separator or
                    // a non-numeric version throws, the error is only printed and the callback is
                    // skipped.
                    String[] temp = newPublicKey.split("\\|");
                    int keyVersion = Integer.parseInt(temp[0]);
                    String publicKey = temp[1];
                    resultCallback.onReceiveValue(new Pair<>(keyVersion, publicKey));
                } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
            // Returns true whenever the reply asked for a key update, even if the fetch or the
            // parse failed and the callback never ran.
            return true;
        }

        return false;
    }
}
