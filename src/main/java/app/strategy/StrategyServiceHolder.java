/*
 * Holds the process-wide strategy service, creating the default one on first access unless
 * setInstance installed another before.
 */
package app.strategy;

/** 策略服务持有者（单例） */
public class StrategyServiceHolder {
  private static volatile StrategyService instance = null;

  private StrategyServiceHolder() {}

  /**
   * 获取策略服务实例（双重检查锁定）
   *
   * @return 策略服务实例
   */
  public static StrategyService getInstance() {
    if (instance == null) {
      synchronized (StrategyServiceHolder.class) {
        // The second check under the lock, together with volatile, stops racing threads from each
        // creating a default instance.
        if (instance == null) {
          instance = new anet.channel.strategy.DefaultStrategyService();
        }
      }
    }
    return instance;
  }

  /**
   * 设置自定义策略服务实例
   *
   * @param strategyservice 策略服务实例
   */
  public static void setInstance(StrategyService strategyservice) {
    instance = strategyservice;
  }
}
