/*
 * Implements ISecurityInterceptor over an AdatClient configured with a caller-supplied app id, key
 * and host. encrypt, decrypt and randomKey each forward to that client. Initialization runs in the
 * constructor, and any exception there is logged and not rethrown, so the object is still created.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;
import android.util.Log;

import com.r2.diablo.arch.component.maso.adat.AdatClient;

import params.InitParams;

import java.security.spec.KeySpec;

public class CustomNetworkSecurity implements ISecurityInterceptor {

    public final AdatClient mAdat = new AdatClient();
    public final String mAdatKey;
    public final String mHost;

    public CustomNetworkSecurity(Context context, String appId, String adatKey, String host) {
        mAdatKey =adatKey;
        mHost = host;
        try {
            mAdat.init(new InitParams.Builder(context).setAppId(appId).setMode(1).setAdatKey(mAdatKey)
                .setSecurityKeyUrl(buildSecurityApiUri(mHost)).build());
        } catch (Exception e) {
            Log.e("AdatSecurityWSCoder", e.getMessage());
        }
    }

    /**
     * The path is appended with no separator, so host "h/" gives
     * "h/client/1/config.getSecurityKey", while host "h" gives "hclient/1/config.getSecurityKey".
     */
    private static String buildSecurityApiUri(String host) {
        StringBuilder s = new StringBuilder();
        s.append(host);
        s.append("client/1/config.getSecurityKey");
        return s.toString();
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
