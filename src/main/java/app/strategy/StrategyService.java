package app.strategy;

import android.content.Context;

import java.util.List;

/**
 * 连接策略服务接口
 *
 * <p>提供连接信息的查询、记录和管理功能。
 */
public interface StrategyService {

  /**
   * 初始化策略服务
   *
   * @param context 应用上下文
   */
  void initialize(Context context);

  /**
   * 查询连接信息列表
   *
   * @param host  目标主机名
   * @param http2 查询标志
   * @param count 数量参数
   * @return 连接信息列表
   */
  List<IpInfo> queryIps(String host, boolean http2, int count);

  /**
   * 记录连接结果
   *
   * @param host      主机名
   * @param info      连接信息
   * @param connEvent 连接事件
   */
  void recordResult(String host, IpInfo info, ConnEvent connEvent);

  /**
   * 获取可用连接信息列表
   *
   * @param host 目标主机名
   * @return 可用连接信息列表
   */
  List<IpInfo> getConnInfos(String host);

  /**
   * 获取连接信息列表
   *
   * @param host 目标主机名
   * @return 连接信息列表
   */
  List<IpInfo> getConnInfoList(String host);

  /**
   * 根据查询选项获取连接信息列表
   *
   * @param host  目标主机名
   * @param query 查询选项
   * @return 连接信息列表
   */
  List<IpInfo> queryByOptions(String host, QueryOptions query);

  /**
   * 替换策略
   *
   * @param strategyMap 新的策略
   */
  void replaceStrategy(anet.channel.strategy.a_2 strategyMap);

  /** 持久化连接数据 */
  void saveData();

  /**
   * 应用策略
   *
   * @param queryOptions 策略
   */
  void applyStrategy(anet.channel.strategy.a_2 queryOptions);

  /**
   * 切换环境
   */
  void switchEnv();

  /**
   * 无效化指定 host 的策略
   *
   * @param host 主机名
   */
  void invalidateHost(String host);

  /**
   * 根据网络获取连接地址
   *
   * @param host    主机名
   * @param network 网络类型
   * @return 对应网络的连接地址
   */
  String getIpByNetwork(String host, String network);

  /**
   * 判断指定 host 下某网络是否被封禁
   *
   * @param host    主机名
   * @param network 网络类型
   * @return true 表示被封禁
   */
  boolean isBlocked(String host, String network);

  /**
   * 获取连接地址
   *
   * @param host 主机名
   * @return 连接地址
   */
  String getHostIp(String host);

  /**
   * 获取备用连接地址
   *
   * @param host 主机名
   * @return 备用 IP 地址
   */
  String getBackupIp(String host);

  /**
   * 获取 host 对应的值
   *
   * @param host 主机名
   * @return 对应的值
   */
  String getHostValue(String host);

  /**
   * 获取连接地址
   *
   * @param host 主机名
   * @return IP 地址
   */
  @Deprecated
  String getLegacyIp(String host);

  /**
   * 获取客户端 IP 地址
   *
   * @return IP 地址字符串
   */
  String getClientIp();
}
