package com.calvitia.sdk.internal;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Holds three ints, an API level and two package state values, and turns them into and back from a
 * JSON object with the keys "package", "package_setting" and "package_user_state". Fields default
 * to the running API level, 1 and 1, and the API level is stored under "package".
 */
public class PackageState {
    public static final String PACKAGE_KEY = "package";
    public static final String PACKAGE_SETTING_KEY = "package_setting";
    private static int dialogSlot;
    private static int pendingSlot = 1;
    public static final String USER_STATE_KEY = "package_user_state";
    public int packageSetting = 1;
    public int packageUserState = 1;
    public int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Empty or null text leaves the fields unchanged. Keys missing from the JSON become 0 through
     * optInt, and malformed JSON throws before any field is set, so the stack trace is printed and
     * the old values are kept.
     */
    public void parse(String text) {
        dialogSlot = (pendingSlot + 99) % 128;
        try {
            if ((dialogSlot % 2 != 0 ? 'F' : '-') == '-') {
                if (!TextUtils.isEmpty(text)) {
                    JSONObject json = new JSONObject(text);
                    this.sdkInt = json.optInt("package");
                    this.packageSetting = json.optInt(PACKAGE_SETTING_KEY);
                    this.packageUserState = json.optInt(USER_STATE_KEY);
                    return;
                }
            } else {
                TextUtils.isEmpty(text);
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        pendingSlot = (dialogSlot + 73) % 128;
        if ((pendingSlot % 2 == 0 ? ' ' : '(') == '(') {
            return;
        }
        throw null;
    }

    /**
     * putOpt adds every key here because each value is a non-null Integer; if an exception is
     * thrown, the stack trace is printed and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("package", Integer.valueOf(this.sdkInt));
            json.putOpt(PACKAGE_SETTING_KEY, Integer.valueOf(this.packageSetting));
            json.putOpt(USER_STATE_KEY, Integer.valueOf(this.packageUserState));
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
        dialogSlot = (pendingSlot + 47) % 128;
        return json;
    }
}
