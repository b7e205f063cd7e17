/*
 * Serializable session state made of an id, a refresh token, cookies, domains and a client-side
 * expiry time. clear() resets it to empty values, and update() overwrites all five fields from
 * another instance, so one object can be kept and refreshed in place.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class SessionInfo implements Serializable {

    private static final long serialVersionUID = -1L;

    private String              sessionId;

    private String              refreshToken;

    private List<CookieInnerDTO> cookies;

    private List<String>        domains;

    /**
     * 客户端缓存过期时间
     */
    private long                clientExpireTime;

    /**
     * After clear, the getters return "" and fresh empty lists rather than null. A newly
     * constructed instance returns null from them until its setters run.
     */
    public void clear() {
        sessionId = "";
        refreshToken = "";
        cookies = new ArrayList<>();
        domains = new ArrayList<>();
        clientExpireTime = 0;
    }

    public long getClientExpireTime() {
        return clientExpireTime;
    }

    public List<CookieInnerDTO> getCookies() {
        return cookies;
    }

    public List<String> getDomains() {
        return domains;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setClientExpireTime(long clientExpireTime) {
        this.clientExpireTime = clientExpireTime;
    }

    public void setCookies(List<CookieInnerDTO> cookies) {
        this.cookies = cookies;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The lists are assigned by reference, not copied, so later changes to the source's cookie or
     * domain lists show up here too. A null argument throws NullPointerException on the first
     * field read.
     */
    public void update(SessionInfo sessionInfo) {
        this.sessionId = sessionInfo.sessionId;
        this.refreshToken = sessionInfo.refreshToken;
        this.cookies = sessionInfo.cookies;
        this.domains = sessionInfo.domains;
        this.clientExpireTime = sessionInfo.clientExpireTime;
    }
}
