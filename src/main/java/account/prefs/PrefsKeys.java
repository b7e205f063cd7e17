/*
 * Holds the key names under which values are stored in preferences, so readers and writers share
 * the same keys.
 */
package account.prefs;

public class PrefsKeys {

    public static final String PREFS_KEY_SYSTEM_CONFIG = "EFDE49D592F1659720EF84E5601E633E";

    // 存储RSA加密所使用的Key
    public static final String PREFS_KEY_RSA_SUB_KEY = "34555868051024B4317B6B3385061181";

    public static final String PREFS_KEY_FOREIGN_PHONE_RESULT = "k_login_view_foreign_phone_result";

    public static final String PREFS_KEY_DISABLE_MOBILE_AUTH = "k_disable_mobile_auth";


}
