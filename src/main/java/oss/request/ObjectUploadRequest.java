/*
 * Names a destination object by bucket and key, with optional metadata; every constructor value
 * goes through the setters.
 */
package oss.request;

import cn.gardero.oss.sdk.model.OSSRequest;

public class ObjectUploadRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;
    private cn.gardero.oss.sdk.model.ObjectMetadata metadata;

    public ObjectUploadRequest(String bucketName, String objectKey) {
        // Metadata starts null here, unlike AppendObjectRequest and ObjectMetadataRequest, which
        // create a fresh ObjectMetadata.
        this(bucketName, objectKey, null);
    }

    public String getBucketName() {
        return bucketName;
    }

    public cn.gardero.oss.sdk.model.ObjectMetadata getMetadata() {
        return metadata;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setMetadata(cn.gardero.oss.sdk.model.ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public void setObjectKey(String key) {
        this.objectKey = key;
    }

    public ObjectUploadRequest(String bucketName, String key, cn.gardero.oss.sdk.model.ObjectMetadata metadata) {
        setBucketName(bucketName);
        setObjectKey(key);
        setMetadata(metadata);
    }
}
