package app.strategy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import filter.HostFilter;
import prefetch.PrefetchManager;

/** URL策略工具类 */
public class StrategyHelper {

  /**
   * 获取首个 IP 地址
   *
   * @param url 目标 URL
   * @return 首个 IP 地址，无可用策略时返回 null
   */
  public static String getFirstIp(String url) {
    final List<IpInfo> infoList =
        StrategyServiceHolder.getInstance().getConnInfoList(url);
    // Only the first entry is used, and an empty list yields null.
    if (infoList.isEmpty()) {
      return null;
    }
    return infoList.get(0).getIp();
  }

  /**
   * 获取首个连接信息
   *
   * @param url 目标 URL
   * @return 首个连接信息，无可用策略时返回 null
   */
  public static ConnAddress getFirstInfo(String url) {
    final List<IpInfo> infoList =
        StrategyServiceHolder.getInstance().getConnInfoList(url);
    if (infoList.isEmpty()) {
      return null;
    }
    final IpInfo info = infoList.get(0);
    return new ConnAddress(info);
  }

  /**
   * 获取首个可用地址
   *
   * @param url 目标 URL
   * @return 首个可用地址，无可用时返回 null
   */
  public static ConnAddress getFirstAvailable(String url) {
    final List<IpInfo> infoList =
        StrategyServiceHolder.getInstance().getConnInfos(url);
    // A null list and an empty list both yield null.
    if (infoList == null || infoList.isEmpty()) {
      return null;
    }
    final IpInfo info = infoList.get(0);
    return new ConnAddress(info);
  }

  /**
   * 获取所有候选地址
   *
   * @param url 目标 URL
   * @return 所有候选地址列表，无可用策略时返回 null
   */
  public static ArrayList<ConnAddress> getAllAddresses(String url) {
    // Passing true keeps addresses from every source.
    return getAddressesFiltered(url, true);
  }

  /**
   * 获取过滤后的候选地址列表
   *
   * @param url 目标 URL
   * @param all 为 false 时排除来源为 1 的地址
   * @return 候选地址列表，无可用策略时返回 null
   */
  public static ArrayList<ConnAddress> getAddressesFiltered(String url, boolean all) {
    final List<IpInfo> infoList =
        StrategyServiceHolder.getInstance().getConnInfoList(url);
    // An empty service list gives null, but if every entry has source 1 and all is false, the
    // result is an empty list instead.
    if (infoList.isEmpty()) {
      return null;
    }
    // The capacity assumes nothing is filtered out.
    final ArrayList<ConnAddress> addressList = new ArrayList<>(infoList.size());
    for (IpInfo info : infoList) {
      if (all || info.getIpSource() != 1) {
        addressList.add(new ConnAddress(info));
      }
    }
    return addressList;
  }

  /**
   * 获取可用的候选地址列表
   *
   * @param url 目标 URL
   * @return 可用的候选地址列表，无可用时返回 null
   */
  public static ArrayList<ConnAddress> getAvailableAddresses(String url) {
    return getAvailableAddressesFiltered(url, true);
  }

  /**
   * 获取过滤后的可用候选地址列表
   *
   * @param url 目标 URL
   * @param all 为 false 时排除来源为 1 的地址
   * @return 可用的候选地址列表，无可用时返回 null
   */
  public static ArrayList<ConnAddress> getAvailableAddressesFiltered(
      String url, boolean all) {
    final List<IpInfo> infoList =
        StrategyServiceHolder.getInstance().getConnInfos(url);
    if (infoList == null || infoList.isEmpty()) {
      return null;
    }
    final ArrayList<ConnAddress> addressList = new ArrayList<>(infoList.size());
    for (IpInfo info : infoList) {
      if (all || info.getIpSource() != 1) {
        addressList.add(new ConnAddress(info));
      }
    }
    return addressList;
  }

  /**
   * 上报连接结果
   *
   * @param url     连接的 URL
   * @param address 所用的连接地址
   * @param success 连接是否成功
   */
  public static void reportEvent(
      String url, ConnAddress address, boolean success) {
    // Reports with an empty url or a null address are dropped without notice.
    if (TextUtils.isEmpty(url) || address == null) {
      return;
    }
    // Hosts rejected by HostFilter are never recorded.
    if (!HostFilter.isAllowed(url)) {
      return;
    }
    // durationMs and fallback keep their defaults in every event sent from here.
    final ConnEvent event = new ConnEvent();
    event.success = success;
    StrategyServiceHolder.getInstance().recordResult(url, address.info, event);
  }

  /**
   * 预解析域名列表
   *
   * @param hostList 需要预解析的域名列表
   */
  public static void prefetchHosts(ArrayList<String> hostList) {
    PrefetchManager.getInstance().prefetch(hostList);
  }

  /** 连接地址封装类 */
  public static final class ConnAddress {

    public final IpInfo info;

    public ConnAddress(final IpInfo info) {
      this.info = info;
    }

    /**
     * 是否为非 HTTP(S) 协议
     *
     * @return true 表示非 HTTP/HTTPS 协议，false 表示是 HTTP/HTTPS
     */
    public boolean isNonHttp() {
      final String protocolName = info.getProtocol().protocol;
      // The comparison ignores case, so "HTTPS" counts as HTTP(S), while any other name, including
      // "", is treated as non-HTTP.
      return !protocolName.equalsIgnoreCase("http")
          && !protocolName.equalsIgnoreCase("https");
    }

    /**
     * 获取 IP 地址
     *
     * @return IP 地址字符串
     */
    public String getIp() {
      return info.getIp();
    }

    /**
     * 获取连接端口
     *
     * @return 端口号
     */
    public int getPort() {
      return info.getPort();
    }

    /**
     * 获取协议名称
     *
     * @return 协议名称字符串
     */
    public String getProtocolName() {
      return info.getProtocol().protocol;
    }

    @Override
    public String toString() {
      return info.toString();
    }
  }
}
