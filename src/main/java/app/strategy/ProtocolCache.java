package app.strategy;

import anet.channel.strategy.ConnProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 协议缓存 */
public class ProtocolCache {
  public static class ProtocolCacheHolder {
    public static ProtocolCache instance = new ProtocolCache();
  }

  public static ProtocolCache getInstance() {
    return ProtocolCacheHolder.instance;
  }

  public Map<String, ConnProtocol> protocols = new ConcurrentHashMap<>();

  /**
   * 获取 host 对应的协议
   *
   * @param host 主机名
   * @return 协议信息
   */
  public ConnProtocol getProtocol(String host) {
    // ConcurrentHashMap rejects a null key, so a null host throws here.
    return protocols.get(host);
  }

  /**
   * 设置 host 对应的协议
   *
   * @param host     主机名
   * @param protocol 协议信息
   */
  public void putProtocol(String host, ConnProtocol protocol) {
    // A null protocol is ignored, so this method cannot clear a host's entry.
    if (protocol != null) {
      protocols.put(host, protocol);
      // The local map is updated before this block, so the entry stays even if mirroring throws.
      try {
        final StrategyService strategyService = StrategyServiceHolder.getInstance();
        // Only the default strategy service receives the protocol; a service installed through
        // setInstance sees only the local map.
        if (strategyService instanceof anet.channel.strategy.DefaultStrategyService) {
          ((anet.channel.strategy.DefaultStrategyService) strategyService).holder.table.h(host, protocol);
        }
      } catch (Exception e) {
        // ignore
      }
    }
  }
}
