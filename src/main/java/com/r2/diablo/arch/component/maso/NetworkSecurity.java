/*
 * Same interceptor role as CustomNetworkSecurity, but the key comes from MagaManager's sign value
 * and the key URL is built from the current gateway configuration. Encrypt, decrypt and randomKey
 * forward to AdatClient, and an init failure is logged, not thrown.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;
import android.util.Log;

import gateway.host.GatewayHostPool;

import com.r2.diablo.arch.component.maso.adat.AdatClient;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;

import params.InitParams;

import java.security.spec.KeySpec;

public class NetworkSecurity implements ISecurityInterceptor {

    public final AdatClient mAdat = new AdatClient();

    public NetworkSecurity(Context context) {
        try {
            mAdat.init(new InitParams.Builder(context).setAppId("YOUR_APP_ID").setMode(1).
                setAdatKey(MagaManager.INSTANCE.appSignValue).setSecurityKeyUrl(buildSecurityApiUri()).build());
        } catch (Exception e) {
            Log.e("AdatSecurityWSCoder", e.getMessage());
        }
    }

    /**
     * Joins host, path and a fixed query string; protocol "p" with host "h" gives
     * "ph/client/1/config.getSecurityKey?df=adat&cver=1.0.0&os=android".
     */
    private static String buildSecurityApiUri() {
        StringBuilder s = new StringBuilder();
        s.append(getHost());
        s.append("/client/1/config.getSecurityKey");

        s.append("?");
        s.append("df");
        s.append("=");
        s.append("adat");
        s.append("&");
        s.append("cver");
        s.append("=");
        s.append("1.0.0");
        s.append("&");
        s.append("os");
        s.append("=");
        s.append("android");
        return s.toString();
    }

    /**
     * Needs MagaManager's config to be set. Each call takes the pool's next host, so two calls can
     * return different hosts.
     */
    private static String getHost(){
        return MagaManager.INSTANCE.getMagaConfig().getInitConfig().protocolEnum.getProtocol() + GatewayHostPool.getInstance().nextHost();
    }

    @Override
    public byte[] decrypt(byte[] text, KeySpec keySpec) throws Exception {
        return mAdat.decrypt(text, keySpec);
    }

    @Override
    public byte[] encrypt(byte[] plain, KeySpec keySpec) throws Exception {
        return mAdat.encrypt(plain, keySpec);
    }

    @Override
    public KeySpec randomKey() {
        return AdatClient.defaultParams();
    }
}
