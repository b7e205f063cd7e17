/*
 * Carries just a bucket name and object key, both set through the setters by the constructor and
 * changeable afterward; neither value is checked.
 */
package oss.request;

import cn.gardero.oss.sdk.model.OSSRequest;

public class SimpleObjectRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;

    public SimpleObjectRequest(String bucketName, String key) {
        setBucketName(bucketName);
        setObjectKey(key);
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setObjectKey(String key) {
        this.objectKey = key;
    }
}
