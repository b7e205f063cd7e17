/*
 * Request data carrying a ucid, two login tickets, a scene and game details. Fields are set once
 * in the constructor and exposed only through getters. isValid reports whether the required id and
 * ticket fields are present.
 */
package cn.brivovia.gamemanager.business.common.game.launcher.vcode;

import android.text.TextUtils;

import androidx.annotation.Keep;

import base.BaseDTO;

@Keep
public class UcidVcodeRequestInfo extends BaseDTO {

    private String ucid;
    private int scene;
    private String sid; // 登录票据
    private String serviceTicket;
    private boolean rnrpSdkExistFlag; //客户端RNRP SDK是否存在的唯一标识,ture——存在，false——不存在
    private int gameId;
    private String gamePkgName;
    private String gameVersion;

    /**
     * Argument order differs from field order: serviceTicket comes before sid, and scene before
     * gameId, so callers must follow this signature exactly.
     */
    public UcidVcodeRequestInfo(String ucid, String serviceTicket, String sid, int scene, int gameId, String gamePkgName, String gameVersion, boolean rnrpSdkExistFlag) {
        this.ucid = ucid;
        this.serviceTicket = serviceTicket;
        this.sid = sid;
        this.gameId = gameId;
        this.gamePkgName = gamePkgName;
        this.gameVersion = gameVersion;
        this.scene = scene;
        this.rnrpSdkExistFlag = rnrpSdkExistFlag;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGamePkgName() {
        return gamePkgName;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public int getScene() {
        return scene;
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public String getSid() {
        return sid;
    }

    public String getUcid() {
        return ucid;
    }

    public boolean isRnrpSdkExistFlag() {
        return rnrpSdkExistFlag;
    }

    /**
     * Only ucid, serviceTicket and sid must be non-empty. Scene, game fields and the RNRP flag are
     * not checked, so a request with gameId 0 still passes.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(ucid)) {
            return false;
        }
        if (TextUtils.isEmpty(serviceTicket)) {
            return false;
        }
        if (TextUtils.isEmpty(sid)) {
            return false;
        }
        return true;
    }
}
