/*
 * Builds the LoginParam for each way a login can start. Service-ticket logins (saved account,
 * restored LoginInfo, bundle pull-up, sub-account switch) use LoginType.ST, and lastLoginType
 * records where they came from. Phone, password and extras logins use their own type. isUserManual
 * is true only for the phone, password, saved-account and extras paths. buildLoginInfo produces
 * the LoginInfo that fromLoginInfoExtras later reads.
 */
package app.login;

import android.os.Bundle;
import android.text.TextUtils;

import account.AccountModel;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import listitem.AccountItem;

public class LoginParamFactory {
    public static LoginParam fromAccountInfo(AccountModel accountModel) {
        LoginParam loginParam = new LoginParam(LoginType.ST);
        loginParam.lastLoginType = LoginType.toLoginType(accountModel.getLoginType());
        loginParam.serviceTicket = accountModel.getServiceTicket();
        // Falls back to the uid as text when the account name is null or empty; for example, uid
        // 1024 with no account gives "1024".
        loginParam.account = TextUtils.isEmpty(accountModel.getAccount()) ? String.valueOf(accountModel.getUid()) : accountModel.getAccount();
        loginParam.isUserManual = true;
        return loginParam;
    }

    public static LoginParam forPhone(String phoneNum, String verifyCode, String areaCode) {
        LoginParam loginParam = new LoginParam(LoginType.PHONE);
        loginParam.account = phoneNum;
        loginParam.isUserManual = true;
        loginParam.setExtraCode(verifyCode);
        loginParam.setAreaCode(areaCode);
        return loginParam;
    }

    public static LoginParam forPassword(String account, String password) {
        LoginParam loginParam = new LoginParam(LoginType.UC);
        loginParam.account = account;
        loginParam.passwd = password;
        loginParam.isUserManual = true;
        return loginParam;
    }

    public static LoginParam fromLoginInfo(LoginInfo loginInfo) {
        LoginParam loginParam = new LoginParam(LoginType.ST);
        loginParam.lastLoginType = loginInfo.loginType;
        loginParam.serviceTicket = loginInfo.serviceTicket;
        loginParam.isUserManual = false;
        return loginParam;
    }

    public static LoginParam fromBundle(Bundle bundle) {
        LoginParam loginParam = new LoginParam(LoginType.ST);
        loginParam.lastLoginType = LoginType.PULLUP;
        // serviceTicket is null when the bundle has no service_ticket entry, while loginFrom gets
        // a default when its key is absent.
        loginParam.serviceTicket = bundle.getString("service_ticket");
        loginParam.isUserManual = false;
        loginParam.loginFrom = bundle.getString("login_from", "");
        return loginParam;
    }

    public static LoginParam fromSwitchAccount(AccountItem accountItem) {
        LoginParam loginParam = new LoginParam(LoginType.ST);
        loginParam.lastLoginType = LoginType.SWITCH_SUB_ACCOUNT;
        loginParam.serviceTicket = accountItem.serviceTicket;
        loginParam.isUserManual = false;
        return loginParam;
    }

    /**
     * Pairs with fromLoginInfoExtras, which reads back this token and open id and sets them on a
     * LoginParam.
     */
    public static LoginInfo buildLoginInfo(LoginType loginType,
                                           String loginToken, String loginOpenId) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.loginType = loginType;
        loginInfo.setExtraToken(loginToken);
        loginInfo.setExtraOpenId(loginOpenId);
        return loginInfo;
    }

    public static LoginParam fromLoginInfoExtras(LoginInfo loginInfo) {
        // Keeps the LoginInfo's own login type instead of ST, and carries over the package name,
        // app name and four extras.
        LoginParam loginParam = new LoginParam(loginInfo.loginType);
        loginParam.loginPkgName = loginInfo.loginPkgName;
        loginParam.loginAppName = loginInfo.loginAppName;
        loginParam.setExtraToken(loginInfo.getExtraToken());
        loginParam.setExtraOpenId(loginInfo.getExtraOpenId());
        loginParam.setExtraVendor(loginInfo.getExtraVendor());
        loginParam.setExtraAuthType(loginInfo.getExtraAuthType());
        loginParam.isUserManual = true;
        return loginParam;
    }
}
