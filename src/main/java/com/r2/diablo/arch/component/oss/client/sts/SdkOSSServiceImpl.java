package com.r2.diablo.arch.component.oss.client.sts;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.security.DiablobaseSecurity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.oss.mcc.MccServiceApi;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.StorageFileUtil;
import app.oss.mcc.ServiceToken;

/**
 * The media cloud service of an app (id and secret): its token and upload credentials come from
 * the app's server, at the paths of the service's addresses (token, oss/tmp/apply,
 * oss/path/apply) under the base URL brivovia.server. Each call posts a JSON body and reads a JSON
 * answer (its "data" object when it has one).
 */
public class SdkOSSServiceImpl extends MccServiceApi {

    private static final String TAG = "SdkOSSServiceImpl";

    private final String appId;
    private final String secret;
    private ServiceToken token;

    public SdkOSSServiceImpl(Context context, String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    @Override
    public SdkOSSAuthCredential requestAuthCredential(String bizType, String ownerId) {
        return requestCredential(getAuthSevice(bizType), bizType, ownerId, null);
    }

    @Override
    public SdkOSSAuthCredential requestAuthCredentialByPath(String bizType, String ownerId, List<String> paths) {
        return requestCredential(getAuthSeviceByPath(bizType), bizType, ownerId, paths);
    }

    private SdkOSSAuthCredential requestCredential(String service, String bizType, String ownerId, List<String> paths) {
        ServiceToken serviceToken = getToken();
        if (serviceToken == null) {
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("appId", appId);
        body.put("token", serviceToken.getToken());
        body.put("bizType", bizType);
        body.put("ownerId", ownerId);
        if (paths != null) {
            body.put("paths", paths);
        }
        JSONObject answer = post(service, body);
        return answer == null ? null : answer.toJavaObject(SdkOSSAuthCredential.class);
    }

    /** The service token, asked again once it has expired; null when the server gives none. */
    @Override
    public synchronized ServiceToken getToken() {
        if (token == null || token.isExpired()) {
            JSONObject body = new JSONObject();
            body.put("appId", appId);
            body.put("appSecret", secret);
            JSONObject answer = post(getTokenSevice(appId, secret), body);
            ServiceToken fetched = answer == null ? null : new ServiceToken(answer.toJSONString());
            token = fetched == null || fetched.isExpired() ? null : fetched;
        }
        return token;
    }

    /** The service address's path on the app's server. */
    private static String serverUrl(String service) throws IOException {
        return NGHost.serverBase() + new URL(service).getPath();
    }

    private static JSONObject post(String service, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl(service)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                Log.w(TAG, service + " answered " + status);
                return null;
            }
            JSONObject answer = JSON.parseObject(StorageFileUtil.readStream(conn.getInputStream(), "UTF-8"));
            if (answer != null && answer.get("data") instanceof JSONObject) {
                answer = answer.getJSONObject("data");
            }
            return answer;
        } catch (Exception e) {
            Log.w(TAG, service + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The string encrypted with the app's static key.
     */
    @Override
    public String staticEncryptStringEx(String orginString) {
        return DiablobaseSecurity.getInstance().staticSafeEncrypt("oss_" + appId, orginString);
    }
}
