/*
 * Turns a searchThemeSwitch call from a web page into an app-wide search_theme_switch notification
 * that carries theme_style and tabId; any other action returns false.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import app.activity.FrameworkManager;
import app.util.BundleBuilder2;

import org.json.JSONException;
import org.json.JSONObject;

public class NGSearchWvBridge extends WVApiPlugin {

    private static final String SEARCH_THEME_SWITCH = "searchThemeSwitch";

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        if (SEARCH_THEME_SWITCH.equals(action)) {
            // theme_style defaults to 0. tabId becomes an empty string when the JSON is invalid or
            // the key is absent, so the notification is still sent with fallback values.
            int theme_style = 0;
            String tabId;
            try {
                JSONObject js = new JSONObject(params);
                theme_style = js.optInt("theme_style", 0);
                tabId = js.optString("tabId");
            } catch (JSONException e) {
                e.printStackTrace();
                tabId = "";
            }
            Bundle bundle = new BundleBuilder2()
                    .putInt("theme_style", theme_style)
                    .putString("tabId", tabId)
                    .create();
            // Returns true right after posting and never calls the web callback.
            FrameworkManager.getInstance().getEnvironment().sendNotification("search_theme_switch", bundle);
            return true;
        }
        return false;
    }
}
