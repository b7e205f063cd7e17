/*
 * Gathers the string keys shared by the pay code: the message name PayController handles, and the
 * Bundle keys used for pay requests, pay results and the Alipay authorization result.
 */
package cn.brivovia.gamemanager.business.common.pay;

/**
 * 支付常量
 */
public class PayConstants {

    /**
     * AUTH_ALIPAY is both registered through PayController's annotation and compared in its
     * handleMessage, so the two uses must stay on this one constant.
     */
    public static final class MessageKeys {
        /**
         * 支付宝授权
         */
        public static final String AUTH_ALIPAY = "auth_alipay";
    }
    /**
     * PayController fills in the authorization code, user id and error entries below, and it
     * always writes the error entry, as an empty string when no error was found.
     */
    public static final class BundleKeys {

        /**
         * Keys describing an order to pay for.
         */
        public static final String BUNDLE_KEY_TRADE_ID = "trade_id";
        public static final String BUNDLE_KEY_GUI_STYLE = "gui_style";
        public static final String BUNDLE_KEY_ORDER_ID = "order_id";
        public static final String BUNDLE_KEY_BUY_DETAIL = "buy_detail";
        public static final String BUNDLE_KEY_PRODUCT_NAME = "product_name";
        public static final String BUNDLE_KEY_PAY_AMOUNT = "pay_amount";
        public static final String BUNDLE_KEY_NOTIFY_URL = "notify_url";
        public static final String BUNDLE_KEY_GAME_ID = "game_id";
        public static final String BUNDLE_KEY_SCENE_ID = "scene_id";

        /**
         * Keys for a pay outcome and its error details.
         */
        public static final String BUNDLE_KEY_PAY_RESULT_CODE = "pay_result_code";
        public static final String BUNDLE_KEY_PAY_RESULT = "pay_result";
        public static final String BUNDLE_KEY_ERROR_CODE = "error_code";
        public static final String BUNDLE_KEY_ERROR_MSG = "error_msg";

        /**
         * 支付宝授权登录和授权 - 授权码
         */
        public static final String BUNDLE_KEY_AUTH_ALIPAY_RESULT_AUTH_CODE = "bundle_key_auth_alipay_result_auth_code";

        /**
         * 支付宝授权登录和授权 - openid
         */
        public static final String BUNDLE_KEY_AUTH_ALIPAY_RESULT_OPEN_ID = "bundle_key_auth_alipay_result_open_id";

        /**
         * 支付宝授权登录和授权 - userid
         */
        public static final String BUNDLE_KEY_AUTH_ALIPAY_RESULT_USER_ID = "bundle_key_auth_alipay_result_user_id";

        /**
         * 支付宝授权登录和授权 - 错误
         */
        public static final String BUNDLE_KEY_AUTH_ALIPAY_RESULT_ERROR = "bundle_key_auth_alipay_result_error";
    }

}
