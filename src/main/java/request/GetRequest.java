package request;

import network.api.NetRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request to one URL, with its headers and connection options. Cookies and redirects are on
 * and both timeouts are 0 (no limit) until set.
 */
public class GetRequest implements NetRequest {

    private final String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mExtProperties = new HashMap<>();
    private boolean mCookieEnabled = true;
    private boolean mFollowRedirects = true;
    private int mConnectTimeout;
    private int mReadTimeout;
    private int mBizId;

    public GetRequest(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void setCookieEnabled(boolean cookieEnabled) {
        mCookieEnabled = cookieEnabled;
    }

    @Override
    public boolean isCookieEnabled() {
        return mCookieEnabled;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        mFollowRedirects = followRedirects;
    }

    @Override
    public boolean getFollowRedirects() {
        return mFollowRedirects;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    @Override
    public int getReadTimeout() {
        return mReadTimeout;
    }

    /**
     * A later header of the same name replaces the earlier one.
     */
    @Override
    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public void setExtProperty(String key, String value) {
        mExtProperties.put(key, value);
    }

    public String getExtProperty(String key) {
        return mExtProperties.get(key);
    }

    @Override
    public void setBizId(int bizId) {
        mBizId = bizId;
    }

    public int getBizId() {
        return mBizId;
    }
}
