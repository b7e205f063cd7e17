/*
 * Holds mutable request settings: retries, timeouts, cache, concurrency, host exclusions, user
 * agent, host and port. The defaults are set where the fields are declared, and create() returns a
 * fresh instance carrying them. Most setters store values as given. Only the exclude list is
 * checked and rewritten on the way in.
 */
package config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestConfig {
    private static final int DEFAULT_MAX_RETRIES = 2;
    private int retryCount = 5;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    /**
     * 5 * 1024 * 1024 = 5,242,880.
     */
    private long cacheSize = 5 * 1024 * 1024;
    private int concurrency = 2;
    private List<String> cnameExcludes = new ArrayList<>();
    private boolean cacheEnabled = true;
    private boolean debugEnabled = false;
    private String userAgent;
    private String host;
    private int port;

    public static RequestConfig create() {
        return new RequestConfig();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Returns a read-only view, not a copy, so a later setCnameExcludes call shows through to
     * callers still holding it.
     */
    public List<String> getCnameExcludes() {
        return Collections.unmodifiableList(cnameExcludes);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setCnameExcludes(List<String> excludes) {
        if (excludes == null || excludes.size() == 0) {
            throw new IllegalArgumentException("cname exclude list should not be null.");
        }
        // The input is copied before the clear, so passing back the view from getCnameExcludes
        // still works; without the copy, clearing would empty the source before it is read.
        List<String> source = new ArrayList<>(excludes);
        cnameExcludes.clear();
        for (String exclude : source) {
            if (exclude.contains("://")) {
                cnameExcludes.add(exclude.substring(exclude.indexOf("://") + 3));
            } else {
                cnameExcludes.add(exclude);
            }
        }
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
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

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
