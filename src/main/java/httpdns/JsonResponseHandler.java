/*
 * Parses response bodies as JSON and routes them to two abstract hooks: a parsed success goes to
 * onJsonResponse, and everything else goes to onJsonError.
 */
package httpdns;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

public abstract class JsonResponseHandler implements ResponseCallback {

    @Override
    public void onResponse(int code, String rspBody) {
        // A null or empty body triggers no hook at all.
        if (!TextUtils.isEmpty(rspBody)) {
            try {
                JSONObject json = new JSONObject(rspBody);
                onJsonResponse(json, code, rspBody);
            } catch (JSONException e) {
                Logger.warn("httpdns", "json parse exception, response:" + rspBody);
                // An unparseable success body becomes an error with null JSON and the parse
                // exception.
                onJsonError(null, code, rspBody, e);
            }
        }
    }

    @Override
    public void onError(int code, String rspBody, Throwable e) {
        if (!TextUtils.isEmpty(rspBody)) {
            try {
                JSONObject json = new JSONObject(rspBody);
                // The incoming throwable is not forwarded; the exception argument is null whenever
                // the body parses.
                onJsonError(json, code, rspBody, null);
            } catch (JSONException ex) {
                Logger.warn("httpdns", "json parse exception, response:" + rspBody);
                onJsonError(null, code, rspBody, ex);
            }
        }
    }

    public abstract void onJsonResponse(JSONObject json, int code, String desc);

    public abstract void onJsonError(JSONObject json, int code, String desc, Throwable e);
}
