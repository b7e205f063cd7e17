/*
 * Builds URLs for an identity-check web page and attaches redirect targets to other URLs. Three
 * redirect targets are held in static fields that the init methods set, and each append method
 * passes its field to UrlParamAppender under the "redirect_uri" key. An append call made before
 * its matching init therefore passes the field's default of null. buildCheckIdentityUrl uses the
 * fixed common-action-result redirect instead, and carries the token and ticket both in the outer
 * query and inside the encoded redirect.
 */
package cn.brivovia.accountsdk.core.network.recheck;

import android.text.TextUtils;

import app.sdk.SdkConfig;

import app.util.UrlParamAppender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import login.stat.LoginStat;

public class RecheckUtil {

    private static String MOBILE_AUTH_REDIRECT_URL;
    private static String RECHECK_REDIRECT_URL;

    private static String TIPS_IKNOWN_REDIRECT_URL;
    /**
     * Fixed base for the redirect built in buildCheckIdentityUrl; nothing in this class reassigns
     * it.
     */
    private static String COMMON_ACTION_RESULT_REDIRECT_URL = "http://mikasa.ackerman/login/onCommonActionResult";

    /**
     * 初始化手机二次认证后重定向地址
     */
    public static void initMobileAuthRedirectUrl(String mobileAuthReturnUrl) {
        MOBILE_AUTH_REDIRECT_URL = mobileAuthReturnUrl;
    }

    /**
     * 初始化二次认证后重定向地址
     */
    public static void initRecheckRedirectUrl(String returnUrl) {
        RECHECK_REDIRECT_URL = returnUrl;
    }

    /**
     * 初始化提示重定向地址
     */
    public static void initTipsRedirectUrl(String returnUrl) {
        TIPS_IKNOWN_REDIRECT_URL = returnUrl;
    }

    /**
     * 构建身份校验URL
     */
    public static String buildCheckIdentityUrl(String url, String token, String ticket) {
        // A null or empty url is reported through LoginStat with the token and ticket, then
        // replaced by a default page, so the method always has a base to build on.
        if (TextUtils.isEmpty(url)) {
            LoginStat.reportUrlError(token, ticket);
            // 3 为线上环境
            if (SdkConfig.getLogLevel() != 3) {
                url = "https://pre-play.portal.example/web/check/identity/new?authenticateWay=1&windowFeature=dialog";
            } else {
                url = "https://play.portal.example/web/check/identity/new?authenticateWay=1&windowFeature=dialog";
            }
        }
        StringBuilder sb = new StringBuilder(url);
        // Token and ticket are joined with "&", so the base url must already carry a query string,
        // as both defaults do; the values are appended exactly as given.
        sb.append("&token=").append(token).append("&ticket=").append(ticket);
        // The redirect repeats token and ticket as its own query, e.g. token "t1" and ticket "k2"
        // give the base followed by "?token=t1&ticket=k2".
        StringBuilder redirectUrlBuilder = new StringBuilder(COMMON_ACTION_RESULT_REDIRECT_URL).append("?token=").append(token).append("&ticket=").append(ticket);
        try {
            // The whole redirect is encoded as one value, so its "?" and "&" don't split the outer
            // query.
            sb.append("&redirect_uri=").append(URLEncoder.encode(redirectUrlBuilder.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException ignore) {
        }
        return sb.toString();
    }

    /**
     * 二次校验后重定向URL
     */
    public static String appendRecheckParam(String url) {
        return UrlParamAppender.append(url, "redirect_uri", RECHECK_REDIRECT_URL);
    }

    public static String appendMobileAuthParam(String url) {
        return UrlParamAppender.append(url, "redirect_uri", MOBILE_AUTH_REDIRECT_URL);
    }

    public static String appendTipsIKnownRedirectParam(String url) {
        return UrlParamAppender.append(url, "redirect_uri", TIPS_IKNOWN_REDIRECT_URL);
    }

}
