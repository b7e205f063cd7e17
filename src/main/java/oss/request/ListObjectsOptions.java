/*
 * Holds the key prefix, marker and delimiter of an object listing as plain fields; nothing is
 * validated, and each stays null until its setter runs.
 */
package oss.request;

public class ListObjectsOptions extends OssModelBase{
    private String keyPrefix;
    private String marker;
    private String delimiter;

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public String getMarker() {
        return marker;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }
}
