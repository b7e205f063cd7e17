/*
 * Static helpers that size a popup from the screen width and build an HTTP header map from
 * optional cookie, referer and user-agent values.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import cn.brivovia.library.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Common util methods
 */
public class HttpUtils {


    public static int getPopupWidth(Context context) {
        // Multiplies before dividing in integer math, so the result is truncated: a 1080-pixel
        // screen gives 1080 * 5 = 5400, then 5400 / 9 = 600.
        return ScreenUtils.getScreenWidth(context) * 5 / 9;
    }


    /**
     * 根据 cookie, referer, userAgent 参数 动态生成 http header，均为空时返回 null
     */
    public static Map<String, String> buildHeaders(String cookie, String referer, String userAgent) {
        // The map is created only when the first non-empty value appears, so if all three are null
        // or empty the method returns null rather than an empty map, and callers must handle null.
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(cookie)) {
            headers = new HashMap<>();
            headers.put("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(referer)) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("Referer", referer);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
