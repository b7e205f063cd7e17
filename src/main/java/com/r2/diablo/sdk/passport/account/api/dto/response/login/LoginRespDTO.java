/*
 * Holds the result of a login: session info, basic user info, the login type and scene, an attach
 * string, registration and migration flags, recent games, last login time and a tips string. It
 * extends StepRespDTO and is the common base for the other login response types, most of which add
 * nothing. All state is kept in private fields with plain getters and setters and no checks.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;

import java.io.Serializable;
import java.util.List;

@Keep
public class LoginRespDTO extends StepRespDTO implements Serializable {

    /**
     * 登录会话信息
     */
    private SessionInfo sessionInfo;
    /**
     * 用户基本信息
     */
    private UserBasicInfo userBasicInfo;
    /**
     * 登录类型
     */
    private LoginType loginType;
    /**
     * 登录场景
     */
    private int loginSceneType = 1;
    /**
     * 额外信息
     */
    private String attachInfo;
    /**
     * 是否为迁移账号
     */
    private boolean isMigrate;
    /**
     * 无一方，但有locaID
     */
    private boolean localIdRegister;
    /**
     * 有一方身份
     */
    private boolean passportIdRegister;
    /**
     * 最近登录的游戏
     */
    private List<String> recentLoginGames;
    /**
     * 上次登录时间
     */
    private long lastLoginTime = 0;

    /**
     * Plain text value, null until setTips is called. Nothing in this class reads it.
     */
    private String tips;

    public String getAttachInfo() {
        return attachInfo;
    }

    /**
     * Returns 0 when no last login time has been set.
     */
    public long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Returns 1 unless setLoginSceneType has stored another value. No range check is made on the
     * value.
     */
    public int getLoginSceneType() {
        return loginSceneType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public List<String> getRecentLoginGames() {
        return recentLoginGames;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public String getTips() {
        return tips;
    }

    public UserBasicInfo getUserBasicInfo() {
        return userBasicInfo;
    }

    /**
     * localIdRegister and passportIdRegister are independent flags, and nothing here stops both
     * from being true.
     */
    public boolean isLocalIdRegister() {
        return localIdRegister;
    }

    public boolean isMigrate() {
        return isMigrate;
    }

    public boolean isPassportIdRegister() {
        return passportIdRegister;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLocalIdRegister(boolean localIdRegister) {
        this.localIdRegister = localIdRegister;
    }

    public void setLoginSceneType(int loginSceneType) {
        this.loginSceneType = loginSceneType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * Sets the field that isMigrate() reads. Like the other boolean flags, it defaults to false.
     */
    public void setMigrate(boolean migrate) {
        isMigrate = migrate;
    }

    public void setPassportIdRegister(boolean passportIdRegister) {
        this.passportIdRegister = passportIdRegister;
    }

    public void setRecentLoginGames(List<String> recentLoginGames) {
        this.recentLoginGames = recentLoginGames;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUserBasicInfo(UserBasicInfo userBasicInfo) {
        this.userBasicInfo = userBasicInfo;
    }
}
