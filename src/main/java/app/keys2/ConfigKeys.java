/*
 * Names the lookup keys for API signing, consent-dialog flags and third-party app ids and secrets.
 * Each is a plain String constant whose value is the field name in lowercase, except
 * IMSDK_OSS_APPID.
 */
package app.keys2;

public class ConfigKeys {

    public static final String API_STAT_SIGN_KEY = "api_stat_sign_key";

    //是否同意了安全提醒
    public static final String HAD_ACCEPT_PHONE_STATE_PERMISSION_DLG = "had_accept_phone_state_permission_dlg";
    //隐私提醒
    public static final String HAD_ACCEPT_PRIVACY_POLICY_DLG = "had_accept_privacy_policy_dlg";

    public static final String WECHAT_APP_ID = "wechat_app_id";

    public static final String WECHAT_APP_SECRET = "wechat_app_secret";

    public static final String QQ_APP_ID = "qq_app_id";

    public static final String QQ_APP_SECRET = "qq_app_secret";

    public static final String SINA_WEIBO_APP_ID = "sina_weibo_app_id";

    public static final String SINA_WEIBO_APP_SECRET = "sina_weibo_app_secret";

    public static final String UMENG_APP_ID = "umeng_app_id";

    /**
     * Unlike its neighbours this value is uppercase and is not the lowercased field name, so
     * lookups by it use this exact text.
     */
    public static final String IMSDK_OSS_APPID = "YOUR_IMSDK_OSS_APPID";

    public static final String IMSDK_OSS_SECRECT_KEY = "imsdk_oss_secrect_key";

    public static final String IMSDK_OSS_ADAT_SECRECT_KEY = "imsdk_oss_adat_secrect_key";
}
