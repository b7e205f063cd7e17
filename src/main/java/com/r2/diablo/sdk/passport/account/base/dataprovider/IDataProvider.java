package com.r2.diablo.sdk.passport.account.base.dataprovider;

import android.content.Context;

import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import java.util.Map;

/**
 * Account, device and app settings that the passport reads; DataProvider holds them in memory.
 */
public interface IDataProvider {

    void setUtdid(String utdid);

    void setUMID(String umid);

    void setContext(Context context);

    Context getContext();

    void setNickName(String nickName);

    void setMobile(String areaCode);

    void setAreaCode(String areaCode);

    void setUid(String uid);

    void setUcid(long ucid);

    void setLocalId(String localId);

    void setOAID(String oaid);

    void setAvatar(String avatar);

    void setAppName(String appName);

    void setRegister(boolean isRegister);

    void setLoginType(LoginType loginType);

    void setSessionId(String sessionId);

    void setAlipaySSOEnable(boolean enable);

    void setRegisterTime(long registerTime);

    void setPassportId(String passportId);

    void setDebugAble(boolean debugAble);

    void setAppkey(String appKey);

    void setAppCode(String appCode);

    void setDeviceId(String deviceId);

    void setBizId(String bizId);

    void setMaxSessionSize(int maxSessionSize);

    void setResultActivityPath(String path);

    void setRegFrom(String regFrom);

    void setHasUpgradeToPassport(String hasUpgradeToPassport);

    void setEnvType(int envType);

    Map<String, String> getExternalData();

    String getUtdid();

    String getUMID();

    String getNickName();

    String getMobile();

    String getAreaCode();

    String getUid();

    String getLocalId();

    long getUcid();

    String getOAID();

    String getAvatar();

    String getAppName();

    boolean getRegister();

    LoginType getLoginType();

    String getSessionId();

    long getRegisterTime();

    String getPassportId();

    boolean getDebugAble();

    String getAppkey();

    String getAppCode();

    String getDeviceId();

    String getBizId();

    int getMaxSessionSize();

    String getRegFrom();

    String getHasUpgradeToPassport();

    String getResultActivityPath();

    int getEnvType();

    QueryUserInfo loginRespToQueryInfo();

    boolean enableAlipaySSO();

    int getOrientation();

    Map<String, String> getCurrentAccount();

    boolean needEnterPriseRegister();

    boolean isRefreshCookiesDegrade();

    void setMaxHistoryAccount(int maxSessionSize);

    int getMaxHistoryAccount();
}
