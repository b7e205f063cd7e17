// Stand-in for the Alipay authorization SDK. Alipay is not here: authV2 answers at once with a
// result whose resultStatus is not success ("4000", not available) and no auth code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay not available");
        result.put("result", "");
        return result;
    }
}
