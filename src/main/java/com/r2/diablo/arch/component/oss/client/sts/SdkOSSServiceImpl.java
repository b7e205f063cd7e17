package com.r2.diablo.arch.component.oss.client.sts;

import android.content.Context;

import com.r2.diablo.base.security.DiablobaseSecurity;

import java.util.List;

import app.oss.mcc.MccServiceApi;
import app.oss.mcc.ServiceToken;

/**
 * The media cloud service of an app (id and secret). The credential server cannot be reached from
 * this build, so no token or upload credential is ever granted.
 */
public class SdkOSSServiceImpl extends MccServiceApi {

    private final String appId;

    public SdkOSSServiceImpl(Context context, String appId, String secret) {
        this.appId = appId;
    }

    @Override
    public a_2 requestAuthCredential(String bizType, String ownerId) {
        return null;
    }

    @Override
    public a_2 requestAuthCredentialByPath(String bizType, String ownerId, List<String> paths) {
        return null;
    }

    @Override
    public ServiceToken getToken() {
        return null;
    }

    /**
     * The string encrypted with the app's static key.
     */
    @Override
    public String staticEncryptStringEx(String orginString) {
        return DiablobaseSecurity.getInstance().staticSafeEncrypt("oss_" + appId, orginString);
    }
}
