package network.api;

import java.util.Map;

/**
 * 网络请求：地址、请求头与连接选项
 */
public interface NetRequest {

	public String getUrl();

	public void setCookieEnabled(boolean cookieEnabled);

	public boolean isCookieEnabled();

	public void setFollowRedirects(boolean followRedirects);

	public boolean getFollowRedirects();

	/**
	 * 0 means no limit.
	 */
	public void setConnectTimeout(int connectTimeout);

	public int getConnectTimeout();

	public void setReadTimeout(int readTimeout);

	public int getReadTimeout();

	public void addHeader(String name, String value);

	public Map<String, String> getHeaders();

	public void setExtProperty(String key, String value);

	public void setBizId(int bizId);
}
