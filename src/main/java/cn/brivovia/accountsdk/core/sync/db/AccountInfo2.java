/*
 * Describes one row of the ac_lst table, each field bound to the column named in its @Column
 * annotation, with id as the key column. Nickname, account, login name and service ticket go
 * through EnigmaCrypto. Their setters encrypt non-empty input before storing it, and their getters
 * decrypt the stored value, so callers see plain text while a value set through a setter is held
 * as ciphertext. Null and empty strings bypass the cipher in both directions. The remaining fields
 * are plain get/set with no conversion.
 */
package cn.brivovia.accountsdk.core.sync.db;

import android.text.TextUtils;

import cn.brivovia.accountsdk.base.db.sqlite.Column;
import cn.brivovia.accountsdk.base.db.sqlite.TableName;

import app.crypto.EnigmaCrypto;

/**
 * 保存信息到数据库
 */
@TableName("ac_lst")
public class AccountInfo2 {

    /**
     * Column names exposed as constants for code that queries or sorts by ticket or time; the
     * serviceTicket annotation reuses COLUMN_SERVER_TICKET.
     */
    public static final String COLUMN_SERVER_TICKET = "ssss";
    public static final String COLUMN_TIME = "lsttm";

    @Column(id = true, name = "id")
    private String id;
    @Column(name = "nm")
    private String nickName;
    @Column(name = "acnam")
    private String account;
    @Column(name = "show")
    private String loginName;
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "pkgt")
    private String appName;
    @Column(name = "pkgn")
    private String appPkg;
    @Column(name = "type")
    private String type;
    @Column(name = "uid")
    private String uid;
    @Column(name = COLUMN_SERVER_TICKET)
    private String serviceTicket;
    @Column(name = "logtyp")
    private String loginType;
    /**
     * This literal equals COLUMN_TIME, so renaming one without the other would split the column
     * name.
     */
    @Column(name = "lsttm")
    private long lastTime;

    public String getAccount() {
        // An empty stored value comes back as "" without a decrypt call, and null comes back as
        // null.
        return TextUtils.isEmpty(account) ? account : EnigmaCrypto.decryptString(account);
    }

    public void setAccount(String account) {
        // Both null and "" are stored as given, so an empty account never reaches the cipher.
        this.account = TextUtils.isEmpty(account) ? account : EnigmaCrypto.encryptString(account);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getLoginName() {
        return TextUtils.isEmpty(loginName) ? loginName : EnigmaCrypto.decryptString(loginName);
    }

    public void setLoginName(String loginName) {
        this.loginName = TextUtils.isEmpty(loginName) ? loginName : EnigmaCrypto.encryptString(loginName);
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? nickName : EnigmaCrypto.decryptString(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = TextUtils.isEmpty(nickName) ? nickName : EnigmaCrypto.encryptString(nickName);
    }

    public String getServiceTicket() {
        // The stored ticket is decrypted on every call; nothing is cached.
        return TextUtils.isEmpty(serviceTicket) ? serviceTicket : EnigmaCrypto.decryptString(serviceTicket);
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = TextUtils.isEmpty(serviceTicket) ? serviceTicket : EnigmaCrypto.encryptString(serviceTicket);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
