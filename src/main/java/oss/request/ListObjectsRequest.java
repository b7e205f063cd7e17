/*
 * Describes a listing of one bucket: bucket, marker, delimiter, prefix, a key limit checked
 * against 1000, and an encoding type. Both shorter constructors chain to the five-argument one,
 * which goes through the setters; encodingType is only set through its own setter.
 */
package oss.request;

import cn.gardero.oss.sdk.model.OSSRequest;

public class ListObjectsRequest extends OSSRequest {
    /**
     * Upper bound for maxKeys, inclusive.
     */
    private static final int MAX_KEYS = 1000;

    private String bucketName;
    private String marker;
    private String delimiter;
    private Integer maxKeys;
    private String prefix;
    private String encodingType;

    public ListObjectsRequest() {
        this(null);
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public Integer getMaxKeys() {
        return maxKeys;
    }

    public String getMarker() {
        return marker;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setMaxKeys(Integer maxKeys) {
        // Accepts 0 to 1000 inclusive: 1000 is kept, while 1001 or -1 throws. A null argument
        // would fail on unboxing, which is why the constructor skips this call for null.
        if (maxKeys < 0 || maxKeys > MAX_KEYS) {
            throw new IllegalArgumentException("Maxkeys should less can not exceed " + MAX_KEYS +".");
        }

        this.maxKeys = maxKeys;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public ListObjectsRequest(String bucketName) {
        this(bucketName, null, null, null, null);
    }

    public ListObjectsRequest(String bucketName, String marker, String delimiter, String prefix,
                              Integer maxKeys) {

        setBucketName(bucketName);
        setMarker(marker);
        setDelimiter(delimiter);
        setPrefix(prefix);

        // A null maxKeys leaves the field null instead of going through setMaxKeys.
        if (maxKeys != null) {
            setMaxKeys(maxKeys);
        }
    }
}
