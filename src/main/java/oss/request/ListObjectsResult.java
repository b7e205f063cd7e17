/*
 * Collects one listing response: the request parameters echoed back, the truncated flag and next
 * marker, and two lists filled one item at a time through addObjectSummary and addCommonPrefix.
 * Both lists are created with the object and never replaced, so they are never null and start
 * empty.
 */
package oss.request;

import java.util.ArrayList;
import java.util.List;

public class ListObjectsResult extends OssModelBase {

    private String bucketName;

    private String nextMarker;

    /**
     * Stored as given; nothing here links it to nextMarker.
     */
    private boolean truncated;

    private String delimiter;

    private String prefix;

    private int maxKeys;

    private String marker;

    private String encodingType;

    private List<ObjectSummary> objectSummaries = new ArrayList<ObjectSummary>();

    private List<String> commonPrefixes = new ArrayList<String>();

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setMaxKeys(int maxKeys) {
        this.maxKeys = maxKeys;
    }

    public void setNextMarker(String nextMarker) {
        this.nextMarker = nextMarker;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    /**
     * Duplicates and null are appended as they are, since ArrayList accepts both.
     */
    public void addCommonPrefix(String commonPrefix) {
        this.commonPrefixes.add(commonPrefix);
    }

    public void addObjectSummary(ObjectSummary objectSummary) {
        this.objectSummaries.add(objectSummary);
    }

    /**
     * Clears in place, so a list obtained earlier from getCommonPrefixes becomes empty too.
     */
    public void clearCommonPrefixes() {
        this.commonPrefixes.clear();
    }

    public void clearObjectSummaries() {
        this.objectSummaries.clear();
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this result.
     */
    public List<String> getCommonPrefixes() {
        return commonPrefixes;
    }

    public String getMarker() {
        return marker;
    }

    public String getEncodingType() {
        return encodingType;
    }


    public String getPrefix() {
        return prefix;
    }

    public int getMaxKeys() {
        return maxKeys;
    }

    public String getNextMarker() {
        return nextMarker;
    }

    /**
     * Like getCommonPrefixes, this is the live list rather than a copy.
     */
    public List<ObjectSummary> getObjectSummaries() {
        return objectSummaries;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }
}
