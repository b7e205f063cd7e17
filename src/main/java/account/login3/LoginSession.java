/*
 * Holds the result of a successful login: account name, timestamp, login type, token, source and
 * remember flag, all fixed by the constructor. Mode and pull-up status start at 0 and are the only
 * values that setters can change.
 */
package account.login3;

import cn.brivovia.accountsdk.app.callback.AccountLoginType;
import cn.brivovia.unifiedaccount.core.model.LoginType;

/**
 * 登录成功后的会话数据
 */
public class LoginSession {
    // 用户账户名
    private String accountName;
    private long timestamp;
    // 登录类型
    private AccountLoginType loginType;
    private String token;
    private String source;
    private boolean remember;
    private int mode = 0;
    private int pullUpStatus = 0;

    public LoginSession(String accountName, long timestamp, LoginType type, String token, String source, boolean remember) {
        this.accountName = accountName;
        this.timestamp = timestamp;
        // The core LoginType is converted to the app-level AccountLoginType here, so getLoginType
        // returns the converted value, not the argument.
        this.loginType = AccountLoginType.toType(type);
        this.token = token;
        this.source = source;
        this.remember = remember;
    }

    public String getToken() {
        return token;
    }

    public int getPullUpStatus() {
        return pullUpStatus;
    }

    public void setPullUpStatus(int pullUpStatus) {
        this.pullUpStatus = pullUpStatus;
    }

    public String getAccountName() {
        return accountName;
    }

    public AccountLoginType getLoginType() {
        return loginType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSource() {
        return source;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRemember() {
        return remember;
    }
}
