/*
 * Bridges the bind-phone web flow back to the SDK. getBindPhoneUrl builds the redirect target
 * whose path holds BUSINESS_ID, the id the controller registers this class under, and the
 * ON_SUCCESS command that execute accepts. execute turns the command's authCode into a JSON handed
 * to webViewContract.onExit, and parseResult later reads that JSON back from the exit params.
 */
package cn.brivovia.accountsdk.app.fragment.view;

import android.net.Uri;
import android.text.TextUtils;

import app.bridge.CommandHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ui.web.WebViewContract;

public class BindPhonePipe implements CommandHandler {
    public static final String TAG = "RedirectBridge-";

    public static final String BUSINESS_ID = "BindPhone";
    public static final String ON_SUCCESS = "onSuccess";

    public static final String AUTH_CODE = "authCode";
    private static final String KEY_AUTH_CODE = "authCode";

    /**
     * Keeps only scheme and authority of the fixed base, then appends the BindPhone and onSuccess
     * path segments and the authCode query, whose value Uri.Builder encodes.
     */
    public static String getBindPhoneUrl(String authCode) {
        Uri uri = Uri.parse("http://mikasa.ackerman");
        Uri.Builder builder = new Uri.Builder();
        String url = builder.scheme(uri.getScheme())
                .encodedAuthority(uri.getAuthority())
                .appendPath(BUSINESS_ID)
                .appendPath(ON_SUCCESS)
                .appendQueryParameter(AUTH_CODE, authCode)
                .toString();
        return url;
    }

    @Override
    public boolean execute(String cmd, Map<String, String> params, WebViewContract webViewContract) {
        // Command names match case-insensitively; any other command returns false and is left
        // untouched.
        if (ON_SUCCESS.equalsIgnoreCase(cmd)) {
            onBindSuss(params, webViewContract);
            return true;
        }
        return false;
    }

    /**
     * An empty or missing authCode leaves the JSON empty, which parseResult reads as failure; with
     * no contract nothing is sent.
     */
    private void onBindSuss(Map<String, String> params, WebViewContract webViewContract) {
        String authCode = params.get(AUTH_CODE);

        if (webViewContract != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(authCode)) {
                    jsonObject.put(AUTH_CODE, authCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            webViewContract.onExit(jsonObject);
        }
    }

    /**
     * getString throws when the key is absent, so the result is true exactly when the text is a
     * JSON object holding authCode: {} gives false, {"authCode":"a1"} gives true.
     */
    public static boolean parseResult(String exitParams) {
        try {
            JSONObject jsonObject = new JSONObject(exitParams);
            String authCode = jsonObject.getString(KEY_AUTH_CODE);
            return authCode != null;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
