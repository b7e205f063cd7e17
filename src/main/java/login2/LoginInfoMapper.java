/*
 * Copies the fields of an account SDK LoginInfo into a new AccountModel, one setter per field.
 */
package login2;

import cn.brivovia.accountsdk.core.model.LoginInfo;

import account.AccountModel;

public class LoginInfoMapper {

    /**
     * 将 LoginInfo 转换为 AccountModel 对象
     *
     * @param info LoginInfo对象
     *
     * @return AccountModel对象
     */
    public static AccountModel convert(LoginInfo info) {
        AccountModel accountModel = new AccountModel();
        accountModel.setLocalId(info.localId);
        // ucid becomes its decimal text, so 12345 becomes "12345"; a null info or info.loginType
        // throws NullPointerException.
        accountModel.setUcid(String.valueOf(info.ucid));
        accountModel.setServiceTicket(info.serviceTicket);
        accountModel.setAccount(info.account);
        accountModel.setLoginType(info.loginType.typeName());
        accountModel.setLoginAppName(info.loginAppName);
        accountModel.setLoginPkgName(info.loginPkgName);
        accountModel.setLoginTime(info.loginTime);
        return accountModel;

    }
}
