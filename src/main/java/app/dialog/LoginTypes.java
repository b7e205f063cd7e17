/*
 * Groups login string constants in two nested interfaces; one channel can map to different values,
 * as UC does with "uc" and "pwd".
 */
package app.dialog;

public interface LoginTypes {
    interface LoginMethod {
        String WECHAT = "wechat";
        String QQ = "qq";
        String UC = "uc";
        String MOBILE = "phone";
    }

    interface AccountType {
        String WECHAT = "wechat";
        String QQ = "qq";
        String UC = "pwd";
        String MOBILE = "mobile";
    }
}
