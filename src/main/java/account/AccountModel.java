package account;

/**
 * One account the device has logged in with, as the local account records keep it. The login
 * results fill it under their own names: localId is the record id, ucid and accountId the uid,
 * loginAppName and loginPkgName the app it was logged in from, loginTime the last login, avatarUrl
 * the avatar.
 */
public class AccountModel {

    private long id;
    private String uid;
    private String type;
    private String nickName;
    private String avatar;
    private String loginName;
    private String loginType;
    private String account;
    private String serviceTicket;
    private String appName;
    private String appPkg;
    private long lastTime;
    /** The name the account is shown under, from its user profile. */
    private String showName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocalId(long localId) {
        this.id = localId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUcid() {
        return uid;
    }

    public void setUcid(String ucid) {
        this.uid = ucid;
    }

    public void setAccountId(String accountId) {
        this.uid = accountId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatar = avatarUrl;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLoginAppName(String loginAppName) {
        this.appName = loginAppName;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public void setLoginPkgName(String loginPkgName) {
        this.appPkg = loginPkgName;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setLoginTime(long loginTime) {
        this.lastTime = loginTime;
    }
}
