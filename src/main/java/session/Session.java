package session;

import android.text.TextUtils;

import app.upload.OssUploader;
import token.TokenManager;

/**
 * One upload session of an {@link OssUploader}: the key id and secret it signs with, and the
 * endpoint, bucket and expiry of the uploader's token.
 */
public class Session {

    private final String accessKeyId;
    private final String accessKeySecret;
    private final KeyResolver keyResolver;
    private final OssUploader uploader;

    public Session(String accessKeyId, String accessKeySecret, KeyResolver keyResolver, OssUploader uploader) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.keyResolver = keyResolver;
        this.uploader = uploader;
    }

    private TokenManager token() {
        return uploader.getTokenManager();
    }

    /** Ready once it has a key id, a secret, an endpoint and a bucket. */
    public boolean isReady() {
        return !TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret)
                && !TextUtils.isEmpty(getEndpoint()) && !TextUtils.isEmpty(getBucket());
    }

    public boolean isExpired() {
        long expiration = token().getExpiration();
        return expiration > 0 && System.currentTimeMillis() >= expiration;
    }

    public String getEndpoint() {
        return token().getEndpoint();
    }

    public String getBucket() {
        return token().getBucket();
    }

    public String buildObjectKey(String keyPrefix, String fileName) {
        return keyResolver.resolveKey(keyPrefix, fileName);
    }

    public String buildObjectKey(String fileName) {
        return buildObjectKey(null, fileName);
    }

    /** The object's address: https://bucket.endpoint-host/key. */
    public String getUploadUrl(String objectKey) {
        String host = getEndpoint().replaceFirst("^[a-zA-Z]+://", "");
        return "https://" + getBucket() + "." + host + "/" + objectKey;
    }
}
