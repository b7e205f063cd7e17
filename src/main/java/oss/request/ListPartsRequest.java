/*
 * Names one multipart upload by bucket, key and upload id, which the constructor requires, with an
 * optional part-number marker and part limit that stay null until set.
 */
package oss.request;

import cn.gardero.oss.sdk.model.OSSRequest;

public class ListPartsRequest extends OSSRequest {
    private String bucketName;
    private String key;
    private String uploadId;
    private Integer partNumberMarker;
    private Integer maxParts;

    public ListPartsRequest(String bucketName, String key, String uploadId) {
        setBucketName(bucketName);
        setKey(key);
        setUploadId(uploadId);
    }

    public String getBucketName() {
        return bucketName;
    }

    public Integer getPartNumberMarker() {
        return partNumberMarker;
    }

    public String getKey() {
        return key;
    }

    public Integer getMaxParts() {
        return maxParts;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Takes a primitive int, so once set the marker cannot be reset to null through this setter,
     * unlike setMaxParts.
     */
    public void setPartNumberMarker(int partNumberMarker) {
        this.partNumberMarker = partNumberMarker;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Accepts null or any value; no range is checked here.
     */
    public void setMaxParts(Integer maxParts) {
        this.maxParts = maxParts;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
