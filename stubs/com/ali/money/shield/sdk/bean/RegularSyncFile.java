// Stand-in for the money-shield SDK: a rule file the server offers (url, md5, size, version).
package com.ali.money.shield.sdk.bean;

public class RegularSyncFile {
    private String url;
    private String md5;
    private int size;
    private int version;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
}
