/*
 * Maps each host to the scheme it should use. A host never seen before defaults to https, and
 * markHttp pins a host to http. When the global switch is off, getScheme returns null for every
 * host.
 */
package app.strategy;

import java.util.concurrent.ConcurrentHashMap;

/** 协议注册表 */
public class SchemeRegistry {
  private final ConcurrentHashMap<String, String> schemes = new ConcurrentHashMap<>();
  private boolean httpsEnabled = true;

  public static class SchemeRegistryHolder {
    public static SchemeRegistry instance = new SchemeRegistry();

    private SchemeRegistryHolder() {}
  }

  public static SchemeRegistry getInstance() {
    return SchemeRegistryHolder.instance;
  }

  /**
   * 获取当前 host 应该使用的协议，未启用 https 时返回 null
   */
  public String getScheme(String host) {
    if (!httpsEnabled) {
      return null;
    }
    String scheme = schemes.get(host);
    if (scheme == null) {
      scheme = "https";
      // 未设置过的 host 默认使用 https
      scheme = schemes.computeIfAbsent(host, h -> "https");
    }
    return scheme;
  }

  public void markHttp(String host) {
    schemes.put(host, "http");
  }

  public void setHttpsEnabled(boolean httpsEnabled) {
    this.httpsEnabled = httpsEnabled;
  }
}
