package ui;

import cn.brivovia.accountsdk.R;

/**
 * The logo of a login type (by its type name), as the third-party login buttons show it; 0 for a
 * type without one.
 */
public final class LoginTypeIcons {

    private LoginTypeIcons() {
    }

    public static int getLogoRes(String typeName) {
        if (typeName == null) {
            return 0;
        }
        switch (typeName) {
            case "wechat":
                return R.drawable.ac_login_account_type_wechat;
            case "qq":
                return R.drawable.ac_login_account_type_qq;
            case "taobao_ucc_havana":
                return R.drawable.ac_login_account_type_taobao;
            case "alipay":
                return R.drawable.ac_login_account_type_alipay;
            case "weibo":
                return R.drawable.ac_login_account_type_sina;
            case "phone":
                return R.drawable.ac_login_account_type_sms;
            default:
                return 0;
        }
    }
}
