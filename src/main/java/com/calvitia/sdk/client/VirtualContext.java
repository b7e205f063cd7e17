package com.calvitia.sdk.client;

/**
 * What the virtual client of this process runs: the guest package and process, its referrer,
 * version and uid, as handed over when the process was started.
 */
public class VirtualContext {
    private final String packageName;
    private final String processName;
    private final String referrer;
    private final long versionCode;
    private final String versionName;
    private final int uid;

    public VirtualContext(String packageName, String processName, String referrer, long versionCode,
            String versionName, int uid) {
        this.packageName = packageName;
        this.processName = processName;
        this.referrer = referrer;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public String getReferrer() {
        return referrer;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getUid() {
        return uid;
    }
}
