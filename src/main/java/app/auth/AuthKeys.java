/*
 * Groups the string keys for the Alipay authorization flow: one provider key, and four bundle keys
 * under which a result's auth code, open id, user id and error are stored.
 */
package app.auth;

public class AuthKeys {
    public static final class ProviderKeys {
        public static final String AUTH_ALIPAY = "auth_alipay";
    }

    public static final class BundleKeys {
        public static final String BUNDLE_KEY_AUTH_ALIPAY_RESULT_AUTH_CODE = "bundle_key_auth_alipay_result_auth_code";
        public static final String BUNDLE_KEY_AUTH_ALIPAY_RESULT_OPEN_ID = "bundle_key_auth_alipay_result_open_id";
        public static final String BUNDLE_KEY_AUTH_ALIPAY_RESULT_USER_ID = "bundle_key_auth_alipay_result_user_id";
        public static final String BUNDLE_KEY_AUTH_ALIPAY_RESULT_ERROR = "bundle_key_auth_alipay_result_error";
    }
}
