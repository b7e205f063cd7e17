/*
 * Collects the reply to one JavaScript bridge call: a success flag, a JSON data object and an
 * optional message, along with the WindVane callback context it belongs to. toString gives the
 * text to send back.
 */
package app.jsbridge2;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines the call back data to js
 * */
public class JsCallResult {

    private WVCallBackContext callbackContext = null;
    private boolean success = false;

    private JSONObject data = new JSONObject();
    private String message = null;

    public JsCallResult() {
    }

    public JsCallResult(WVCallBackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public WVCallBackContext getCallbackContext() {
        return callbackContext;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Null is ignored, so data is never null for toString and the put methods.
     */
    public void setData(JSONObject data) {
        if (data != null)
            this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCallbackContext(WVCallBackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**Put a String data to current call back context*/
    public void putString(String key, String value) {
        // A null key or value is skipped; a JSONException is printed and the entry is left out.
        if (key != null && value != null) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**Put a JSONArray data to current call back context*/
    public void putArray(String key, JSONArray value) {
        if (key != null && value != null) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Any message that is set, even an empty one, replaces the data entirely.
        return message != null ? message : data.toString();
    }
}
