/*
 * Holds login, device and app settings behind IDataProvider. Each setter stores its argument in a
 * field, and the matching getter returns that field with no checks or conversion.
 * loginRespToQueryInfo reads the account-related fields into a fresh QueryUserInfo, so it reflects
 * whichever setters ran before it. A few getters return fixed values that no setter affects.
 * Nothing here is synchronized, so callers decide the order of writes and reads across threads.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import android.content.Context;

import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import java.util.HashMap;
import java.util.Map;

public class DataProvider implements IDataProvider {

    /**
     * Stored as passed, and getContext hands back that same Context object.
     */
    private Context context;
    private String nickName;
    private String areaCode;
    private String utdid;
    private String umid;
    private String uid;
    /**
     * A primitive long, so it reads 0 until setUcid runs, and a 0 is copied into QueryUserInfo in
     * that case.
     */
    private long ucid;
    private String avatar;
    private String mobile;
    private String appName;
    private String deviceId;
    private String localId;
    private String OAID;
    private String appKey;
    private String appCode;
    private String passportId;
    private String bizId;
    private String regFrom;
    private String resultActivityPath;
    private String sessionId;
    /**
     * Kept as a String rather than a boolean and passed unchanged to
     * QueryUserInfo.setHasUpgradeToPassport.
     */
    private String hasUpgradeToPassport;
    /**
     * Reads 0 until setRegisterTime runs, and the value goes straight into QueryUserInfo.
     */
    private long registerTime;
    /**
     * Reads false until setRegister runs, and it is copied into QueryUserInfo as the register
     * flag.
     */
    private boolean isRegister;
    private boolean debugAble;
    /**
     * Written by setAlipaySSOEnable and read by enableAlipaySSO; reads false until set.
     */
    private boolean enableAlipaySSO;
    /**
     * Reads 0 until setMaxSessionSize runs; no range check is applied when it is set.
     */
    private int maxSessionSize;
    private int maxHistoryAccount;
    /**
     * Reads 0 when setEnvType is never called.
     */
    private int envType;
    /**
     * Null until setLoginType runs; loginRespToQueryInfo substitutes NO_LOGIN when it is null.
     */
    private LoginType loginType;
    private HashMap<String, String> externalData;

    /**
     * Leaves every field at its Java default: null references, 0 for numbers and false for flags.
     */
    public DataProvider() {
    }

    @Override
    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    @Override
    public void setUMID(String umid) {
        this.umid = umid;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void setMobile(String areaCode) {
        this.mobile = areaCode;
    }

    @Override
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void setUcid(long ucid) {
        this.ucid = ucid;
    }

    @Override
    public void setLocalId(String localId) {
        this.localId = localId;
    }

    @Override
    public void setOAID(String oaid) {
        this.OAID = oaid;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The flag is read back through enableAlipaySSO, not through a getter named after this setter.
     */
    @Override
    public void setAlipaySSOEnable(boolean enable) {
        this.enableAlipaySSO = enable;
    }

    @Override
    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    @Override
    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    @Override
    public void setDebugAble(boolean debugAble) {
        this.debugAble = debugAble;
    }

    @Override
    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public void setMaxSessionSize(int maxSessionSize) {
        this.maxSessionSize = maxSessionSize;
    }

    @Override
    public void setResultActivityPath(String path) {
        this.resultActivityPath = path;
    }

    @Override
    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    @Override
    public void setHasUpgradeToPassport(String hasUpgradeToPassport) {
        this.hasUpgradeToPassport = hasUpgradeToPassport;
    }

    @Override
    public void setEnvType(int envType) {
        this.envType = envType;
    }

    @Override
    public Map<String, String> getExternalData() {
        return externalData;
    }

    @Override
    public String getUtdid() {
        return utdid;
    }

    @Override
    public String getUMID() {
        return umid;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getLocalId() {
        return localId;
    }

    @Override
    public long getUcid() {
        return ucid;
    }

    @Override
    public String getOAID() {
        return OAID;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    /**
     * Returns the isRegister flag, which is false on a fresh instance.
     */
    @Override
    public boolean getRegister() {
        return isRegister;
    }

    @Override
    public LoginType getLoginType() {
        return loginType;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public long getRegisterTime() {
        return registerTime;
    }

    @Override
    public String getPassportId() {
        return passportId;
    }

    @Override
    public boolean getDebugAble() {
        return debugAble;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    @Override
    public String getAppCode() {
        return appCode;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getBizId() {
        return bizId;
    }

    @Override
    public int getMaxSessionSize() {
        return maxSessionSize;
    }

    @Override
    public String getRegFrom() {
        return regFrom;
    }

    @Override
    public String getHasUpgradeToPassport() {
        return hasUpgradeToPassport;
    }

    @Override
    public String getResultActivityPath() {
        return resultActivityPath;
    }

    @Override
    public int getEnvType() {
        return envType;
    }

    /**
     * Creates a new QueryUserInfo on every call and copies thirteen fields: nickname, avatar,
     * mobile, area code, register time, local id, uid, ucid, passport id, register flag, upgrade
     * flag, login type and session id. Device and app fields such as utdid, deviceId and appKey
     * are not copied. For example, a fresh instance yields null strings, ucid and registerTime of
     * 0, register false and login type NO_LOGIN.
     */
    @Override
    public QueryUserInfo loginRespToQueryInfo() {
        QueryUserInfo mQueryUserInfo = new QueryUserInfo();
        mQueryUserInfo.setNickName(nickName);
        mQueryUserInfo.setAvatar(avatar);
        mQueryUserInfo.setMobile(mobile);
        mQueryUserInfo.setAreaCode(areaCode);
        mQueryUserInfo.setRegisterTime(registerTime);
        mQueryUserInfo.setLocalId(localId);
        mQueryUserInfo.setUid(uid);
        mQueryUserInfo.setUcid(ucid);
        mQueryUserInfo.setPassportId(passportId);
        mQueryUserInfo.setRegister(isRegister);
        mQueryUserInfo.setHasUpgradeToPassport(hasUpgradeToPassport);
        // A null login type becomes NO_LOGIN, so the returned object never carries a null type.
        mQueryUserInfo.setLoginType(loginType == null ? LoginType.NO_LOGIN : loginType);
        mQueryUserInfo.setSessionId(sessionId);
        return mQueryUserInfo;
    }

    @Override
    public boolean enableAlipaySSO() {
        return enableAlipaySSO;
    }

    /**
     * Always returns 0, whatever the setters have stored.
     */
    @Override
    public int getOrientation() {
        return 0;
    }

    /**
     * Always returns null, so callers get no map from this provider.
     */
    @Override
    public Map<String, String> getCurrentAccount() {
        return null;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean needEnterPriseRegister() {
        return false;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isRefreshCookiesDegrade() {
        return false;
    }

    @Override
    public void setMaxHistoryAccount(int maxSessionSize) {

    }

    @Override
    public int getMaxHistoryAccount() {
        return 0;
    }
}
