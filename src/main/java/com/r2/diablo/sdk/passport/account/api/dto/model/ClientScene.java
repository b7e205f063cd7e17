/*
 * Serializable scene details sent with account API calls. clientCaller, gameId and sceneCode start
 * with defaults and the other fields start as null. The sceneCode setter falls back to "normal" on
 * empty input, while the other setters store exactly what they are given.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ClientScene implements Serializable {
    /**
     * A fixed version id, so Java serialization treats instances written by builds with different
     * fields as compatible.
     */
    private static final long serialVersionUID = -1L;
    /**
     * 客户端calling信息
     */
    private String clientCaller = "member-sdk-android";
    // 渠道
    private String channel;
    /**
     * 业务编码
     */
    private String bizId;

    /**
     * 游戏编码
     */
    private String gameId = "0";

    /**
     * 场景编码，为空时使用 normal
     */
    private String sceneCode = "normal";
    /**
     * 业务附加场景
     */
    private String appCode;


    public String getAppCode() {
        return appCode;
    }


    public String getBizId() {
        return bizId;
    }


    public String getChannel() {
        return channel;
    }

    /**
     * 返回当前调用的客户端信息
     */
    public String getClientCaller() {
        return clientCaller;
    }

    public String getGameId() {
        return gameId;
    }


    public String getSceneCode() {
        return sceneCode;
    }

    /**
     * 设置app code
     */
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * 设置业务编码
     */
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }


    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientCaller(String clientCaller) {
        this.clientCaller = clientCaller;
    }

    /**
     * Unlike setSceneCode, there is no fallback here, so null or "" replaces the "0" default as
     * given.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }


    /**
     * TextUtils.isEmpty counts both null and "" as empty, so setSceneCode(null) stores "normal". A
     * value of " " is kept as is, because whitespace is not empty.
     */
    public void setSceneCode(String sceneCode) {
        if (TextUtils.isEmpty(sceneCode)) {
            this.sceneCode = "normal";
        } else {
            this.sceneCode = sceneCode;
        }
    }
}
