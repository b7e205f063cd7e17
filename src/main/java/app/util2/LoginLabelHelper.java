package app.util2;

import cn.brivovia.accountsdk.R;

/**
 * The small logo of the account type a user last logged in with.
 */
public final class LoginLabelHelper {

    private LoginLabelHelper() {
    }

    /**
     * The logo of a third-party login type, by its enum name or type name in any case (WECHAT or
     * "wechat", SINA or "weibo"…); 0 for phone and other types without a logo.
     */
    public static int getLoginLabelIcon(String loginType) {
        if (loginType == null) {
            return 0;
        }
        switch (loginType.toLowerCase()) {
            case "wechat":
                return R.drawable.ac_login_account_type_wechat;
            case "qq":
                return R.drawable.ac_login_account_type_qq;
            case "alipay":
                return R.drawable.ac_login_account_type_alipay;
            case "sina":
            case "weibo":
                return R.drawable.ac_login_account_type_sina;
            case "taobao":
            case "taobao_ucc_havana":
                return R.drawable.ac_login_account_type_taobao;
            default:
                return 0;
        }
    }
}
