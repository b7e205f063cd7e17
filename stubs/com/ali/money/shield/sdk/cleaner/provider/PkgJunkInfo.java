// Stand-in for the money-shield cleaner SDK: a junk folder of an installed app (its cache on shared storage).
package com.ali.money.shield.sdk.cleaner.provider;

public class PkgJunkInfo {
    private final String desc;
    private final String path;
    private final long junkSize;

    public PkgJunkInfo(String desc, String path, long junkSize) {
        this.desc = desc;
        this.path = path;
        this.junkSize = junkSize;
    }

    public String getDesc() {
        return desc;
    }

    public String getPath() {
        return path;
    }

    public long getJunkSize() {
        return junkSize;
    }
}
