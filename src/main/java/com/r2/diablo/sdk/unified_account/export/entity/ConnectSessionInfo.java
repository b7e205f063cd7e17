package com.r2.diablo.sdk.unified_account.export.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Passport connect information
 *
 */
@Keep
public class ConnectSessionInfo {

    /**
     * Passport local id. <br>
     * <b><i>Don't be used!</i></b>
     */
    private final String localId;

    /**
     * Passport session id
     * <b><i>Don't be used!</i></b>
     */
    private final String sessionId;

    /**
     * The instance miss local id and session id
     */
    public ConnectSessionInfo(@NonNull ConnectInfo connectInfo) {
        // Both ids stay null, so isValid returns false for an instance built this way.
        this.connectInfo = connectInfo;
        this.localId = null;
        this.sessionId = null;
    }

    /**
     * Connect info include connect link and target info etc
     *
     * @param connectInfo connect info
     * @param localId passport local id
     * @param sessionId passport session id
     */
    public ConnectSessionInfo(@NonNull ConnectInfo connectInfo, String localId, String sessionId) {
        this.connectInfo = connectInfo;
        this.localId = localId;
        this.sessionId = sessionId;
    }

    /**
     * Passport connect info
     */
    @NonNull
    private final ConnectInfo connectInfo;

    /**
     * Connect info include link and target info
     *
     * @return connect info
     */
    @NonNull
    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public String getLocalId() {
        return localId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns true only when both localId and sessionId are non-empty. A null or empty value for
     * either one makes it false.
     */
    public Boolean isValid(){
        return !TextUtils.isEmpty(localId) && !TextUtils.isEmpty(sessionId);
    }
}
