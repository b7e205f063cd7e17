/*
 * Plain mutable holder describing a client process: process and app name, pid, user id, version
 * code and name, description, a time value and a status. Each field is read and written through
 * its own getter and setter, with no validation or side effects.
 */
package com.calvitia.sdk.client;

public class ClientInfo {
    private String processName;
    private String appName;
    private int pid;
    private String description;
    private long time;
    /**
     * Status starts at 0 until setStatus is called; the other fields keep Java defaults, null or
     * 0.
     */
    private int status = 0;
    private int versionCode;
    private String versionName;
    private int userId;

    public int getStatus() {
        return status;
    }

    public String getAppName() {
        return appName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getPid() {
        return pid;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getProcessName() {
        return processName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getTime() {
        return time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
