/*
 * Holds the SDK's connection, cache, retry and threading settings as a mutable bean, each field
 * starting from the default given at its declaration. create() returns an instance carrying those
 * defaults. Setters store their argument unchanged, except setExcludeHosts, which validates the
 * list and strips any scheme from each entry.
 */
package app.config5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkConfig {
    private static final int DEFAULT_MAX_RETRIES = 2;

    private String host;
    private int port;
    private String cacheDir;
    /**
     * Starts at 5, and setRetryCount stores any value, including zero or negatives, without
     * checking it.
     */
    private int retryCount = 5;
    private int connectTimeout = 15000;
    private int readTimeout = 15 * 1000;
    /**
     * 5 * 1024 * 1024 is evaluated in int as 5,242,880 and then widened to long.
     */
    private long maxCacheSize = 5 * 1024 * 1024;
    private int threadCount = 2;
    private List<String> excludeHosts = new ArrayList<>();
    private boolean enabled = true;
    private boolean debugMode = false;

    public static SdkConfig create() {
        return new SdkConfig();
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    /**
     * Callers get a read-only view, so every change must go through setExcludeHosts, and the view
     * reflects later replacements of its contents.
     */
    public List<String> getExcludeHosts() {
        return Collections.unmodifiableList(this.excludeHosts);
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public long getMaxCacheSize() {
        return this.maxCacheSize;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setExcludeHosts(List<String> list) {
        // A null or empty list is rejected before the current list is touched, so a failed call
        // leaves the previous entries in place.
        if (list == null || list.size() == 0) {
            throw new IllegalArgumentException("cname exclude list should not be null.");
        }
        // The copy matters when the argument is the view from getExcludeHosts: clearing the
        // backing list would otherwise empty the loop's own source.
        List<String> source = new ArrayList<>(list);
        this.excludeHosts.clear();
        for (String str : source) {
            // 去掉协议头，只保留 host 部分
            if (str.contains("://")) {
                this.excludeHosts.add(str.substring(str.indexOf("://") + 3));
            } else {
                this.excludeHosts.add(str);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }
}
