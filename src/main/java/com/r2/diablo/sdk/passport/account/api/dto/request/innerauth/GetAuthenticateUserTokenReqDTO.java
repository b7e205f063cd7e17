/*
 * Request for an authenticate user token, carrying the user id, how and where authentication
 * happens, and the matching proof. That proof is real-person credentials, a mobile record or a
 * ticket id. Every field is a reference or boxed type, so each one stays null until set, and
 * nothing here checks that the chosen way matches the info object that was filled in.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.innerauth;

import model.Credentials;
import model.ItemRecord;

public class GetAuthenticateUserTokenReqDTO extends UserBaseReqDTO {


    private String               uid;
    private Integer              authenticateWay;
    /**
     * A Boolean wrapper has three states (true, false and unset null), so unboxing
     * getAuthFromPassport() into a boolean throws when it was never set.
     */
    private Boolean              authFromPassport;
    private String               authenticateScene;
    private Integer              authenticateInfoStrategy;
    /**
     * This field and mobileAuthenticateInfo are independent; any combination, including both or
     * neither, can be set.
     */
    private Credentials          realPersonAuthenticateInfo;
    private ItemRecord           mobileAuthenticateInfo;
    private String               ticketId;

    public Boolean getAuthFromPassport() {
        return authFromPassport;
    }

    public Integer getAuthenticateInfoStrategy() {
        return authenticateInfoStrategy;
    }

    public String getAuthenticateScene() {
        return authenticateScene;
    }

    public Integer getAuthenticateWay() {
        return authenticateWay;
    }

    public ItemRecord getMobileAuthenticateInfo() {
        return mobileAuthenticateInfo;
    }

    public Credentials getRealPersonAuthenticateInfo() {
        return realPersonAuthenticateInfo;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getUid() {
        return uid;
    }

    public void setAuthFromPassport(Boolean authFromPassport) {
        this.authFromPassport = authFromPassport;
    }

    public void setAuthenticateInfoStrategy(Integer authenticateInfoStrategy) {
        this.authenticateInfoStrategy = authenticateInfoStrategy;
    }

    public void setAuthenticateScene(String authenticateScene) {
        this.authenticateScene = authenticateScene;
    }

    public void setAuthenticateWay(Integer authenticateWay) {
        this.authenticateWay = authenticateWay;
    }

    public void setMobileAuthenticateInfo(ItemRecord mobileAuthenticateInfo) {
        this.mobileAuthenticateInfo = mobileAuthenticateInfo;
    }

    public void setRealPersonAuthenticateInfo(Credentials realPersonAuthenticateInfo) {
        this.realPersonAuthenticateInfo = realPersonAuthenticateInfo;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
