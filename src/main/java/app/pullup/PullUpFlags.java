/*
 * Reads two string flags from a request's special-parameter map. A null map or a missing key
 * changes no state and yields false.
 */
package app.pullup;

import app.prefs2.SdkEnvironment;

import java.util.HashMap;

public class PullUpFlags {

    public static void applyUgAdFlag(HashMap<String, String> specialParams) {
        if (specialParams != null) {
            if (specialParams.containsKey("isUgAd")) {
                String ugAdFlag = specialParams.get("isUgAd");
                // Any value other than "1", null included, stores true under the phone-state
                // permission dialog key; "1" leaves storage untouched.
                if (!"1".equals(ugAdFlag)) {
                    SdkEnvironment.getInstance().getKeyValueStorage().put("had_accept_phone_state_permission_dlg", true);
                }
            }
        }
    }

    public static boolean isNonPdRequest(HashMap<String, String> specialParams) {
        if (specialParams != null) {
            if (specialParams.containsKey("isNonPd")) {
                String nonPdFlag = specialParams.get("isNonPd");
                // Only the exact string "1" counts; "true" or "01" give false.
                return "1".equals(nonPdFlag);
            }
        }
        return false;
    }

}
