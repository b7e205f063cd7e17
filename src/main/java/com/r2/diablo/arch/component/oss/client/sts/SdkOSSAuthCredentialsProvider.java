package com.r2.diablo.arch.component.oss.client.sts;

import android.text.TextUtils;

import com.r2.diablo.arch.component.oss.client.SdkOSSClient;

import app.oss.mcc.MccServiceApi;

/**
 * Holds the upload credential of the media cloud, asked of the service for the app's environment,
 * and turns file names into object keys and published urls.
 */
public class SdkOSSAuthCredentialsProvider {

    private final String envName;
    private final String serialNo;
    private final MccServiceApi ossService;
    private final SdkOSSClient client;
    private SdkOSSAuthCredential credential;

    public SdkOSSAuthCredentialsProvider(String envName, int serialNo, MccServiceApi ossService, SdkOSSClient client) {
        this.envName = envName;
        this.serialNo = String.valueOf(serialNo);
        this.ossService = ossService;
        this.client = client;
    }

    /**
     * @return whether a credential was granted
     */
    public synchronized boolean requestAuthCredential() {
        credential = ossService.requestAuthCredential(envName, serialNo);
        return credential != null;
    }

    public synchronized boolean isTokenInvalid() {
        return credential == null || credential.isExpired();
    }

    public synchronized String getBucket() {
        return credential == null ? null : credential.bucket;
    }

    public synchronized String getEndPoint() {
        return credential == null ? null : credential.endpoint;
    }

    public synchronized String getAccessKeyId() {
        return credential == null ? null : credential.accessKeyId;
    }

    public synchronized String getSecurityToken() {
        return credential == null ? null : credential.securityToken;
    }

    public String genObjectKey(String fileName) {
        return genObjectKey(null, fileName);
    }

    /**
     * prefix/path/fileName; null without a credential.
     */
    public synchronized String genObjectKey(String path, String fileName) {
        if (credential == null) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        if (!TextUtils.isEmpty(credential.pathPrefix)) {
            key.append(credential.pathPrefix);
            if (!credential.pathPrefix.endsWith("/")) {
                key.append('/');
            }
        }
        if (!TextUtils.isEmpty(path)) {
            key.append(path);
            if (!path.endsWith("/")) {
                key.append('/');
            }
        }
        return key.append(fileName).toString();
    }

    public synchronized String genPublishUrl(String objectKey) {
        if (credential == null || TextUtils.isEmpty(credential.publishDomain)) {
            return objectKey;
        }
        String domain = credential.publishDomain;
        return domain.endsWith("/") ? domain + objectKey : domain + "/" + objectKey;
    }
}
