/*
 * Decides whether a URL is a login page by matching it against a semicolon-separated pattern list
 * held in one static field. The list is either set explicitly or, on the first check that has a
 * context, loaded from the string resource named loginurl.
 */
package app.login2;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.browser.jsbridge.CommonJsApiManager;

import urlmatch.UrlMatchUtils;

/**
 * 登录页地址匹配器
 */
public class LoginUrlMatcher {

    private static String loginUrls;

    /**
     * 设置登录页地址，用分号分隔多个地址
     */
    public static synchronized void setLoginUrls(String loginUrls) {
        LoginUrlMatcher.loginUrls = loginUrls;
        // Each call to the setter also runs CommonJsApiManager.initCommonJsbridge, even when the
        // same list is set again.
        CommonJsApiManager.initCommonJsbridge();
    }

    /**
     * 是否是登录页地址，未设置时从资源 loginurl 读取
     *
     * @param context 用于获取配置的登录页地址
     * @param url     待匹配的地址
     * @return 是否是登录页地址
     */
    public static boolean isLoginUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(loginUrls)) {
            int id = context.getResources().getIdentifier("loginurl", "string", context.getPackageName());
            if (id == 0) {
                return false;
            }
            // The resource value is cached in the static field, so later calls, including the
            // context-free overload, reuse it without another resource lookup.
            loginUrls = context.getString(id);
            if (TextUtils.isEmpty(loginUrls)) {
                return false;
            }
        }
        // The list is split again on every call; for example, "a;b" yields two patterns for
        // UrlMatchUtils.
        String[] matchers = loginUrls.split(";");
        return UrlMatchUtils.matches(url, matchers);
    }

    /**
     * 只使用已设置的登录页地址匹配
     */
    public static boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(loginUrls)) {
            return false;
        }
        String[] matchers = loginUrls.split(";");
        return UrlMatchUtils.matches(url, matchers);
    }
}
