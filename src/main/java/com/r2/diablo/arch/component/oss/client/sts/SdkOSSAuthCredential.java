package com.r2.diablo.arch.component.oss.client.sts;

/**
 * A temporary upload credential of the media cloud: the bucket and endpoint to upload to, the
 * keys and token, when it expires, the path the app may write under and the domain files are
 * published on.
 */
public class SdkOSSAuthCredential {

    public String bucket;
    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    /** Expiry time in ms. */
    public long expiration;
    public String pathPrefix;
    public String publishDomain;

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiration;
    }
}
