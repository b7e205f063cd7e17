package speed;

import anet.channel.monitor.NetworkSpeed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带宽变化监听器帮助类，用于管理带宽变化监听器
 * 提供单例访问、监听器的添加、移除和通知功能
 */
public class BandwidthMonitor {

	private static final String TAG = "BandWidthListenerHelp";

	/**
	 * 单例模式实现，使用volatile和双重检查锁定确保线程安全
	 */
	private static volatile BandwidthMonitor instance;

	/**
	 * 监听器映射，使用ConcurrentHashMap确保线程安全
	 * 键为监听器对象，值为对应的监听器条目
	 */
	private Map<BandwidthListener, ListenerEntry> listeners = new ConcurrentHashMap<>();

	private ListenerEntry defaultEntry = new ListenerEntry();

	/**
	 * 私有构造函数，防止外部直接实例化
	 */
	private BandwidthMonitor() {
		// 私有构造函数
	}

	/**
	 * 获取单例实例，使用双重检查锁定提高性能
	 *
	 * @return BandwidthMonitor的单例实例
	 */
	public static BandwidthMonitor getInstance() {
		if (instance == null) { // 第一次检查，避免不必要的同步
			synchronized (BandwidthMonitor.class) {
				if (instance == null) { // 第二次检查，确保只有一个实例被创建
					instance = new BandwidthMonitor();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加带宽变化监听器
	 *
	 * @param listener 要添加的监听器
	 */
	public void addListener(BandwidthListener listener, ListenerEntry listenerEntry) {
		// ConcurrentHashMap rejects null keys, so a null listener is logged and dropped here
		// rather than throwing.
		if (listener == null) {
			log.Logger.e(TAG, "listener is null", null);
			return;
		}
		if (listenerEntry == null) {
			// Listeners added without an entry each get their own default entry, so their
			// timestamp and slow state are tracked separately.
			ListenerEntry newEntry = new ListenerEntry();
			newEntry.timestamp = System.currentTimeMillis();
			listeners.put(listener, newEntry);
		} else {
			listenerEntry.timestamp = System.currentTimeMillis();
			listeners.put(listener, listenerEntry);
		}
	}

	/**
	 * 通知监听器带宽变化
	 * <p>
	 * 根据新的带宽值计算网络状态（快速/慢速），并通知isValid()返回false的监听器
	 */
	public void notifyListeners(double currentDownloadSpeed) {
		// ConcurrentHashMap iteration tolerates listeners being added or removed during the loop
		// without ConcurrentModificationException.
		for (Map.Entry<BandwidthListener, ListenerEntry> entry : listeners
			.entrySet()) {
			BandwidthListener listener = entry.getKey();
			ListenerEntry listenerEntry = entry.getValue();
			//如果监听器为null,或者不存在
			if (listener == null || listenerEntry == null) {
				continue;
			}
			//监听器仍在有效时长内时不通知
			if (!listenerEntry.isValid()) {
				//检查当前网速状态
				boolean slowDown = listenerEntry.isBelowThreshold(currentDownloadSpeed);
				//检查之前的网络状态
				boolean previousStatus = listenerEntry.isSlow();
				//只有当网络状态发生变化时才通知监听器
				if (previousStatus != slowDown) {
					//更新之前的网络状态
					listenerEntry.setSlow(slowDown);
					// Entries start with slow=false, so a first reading at or above the threshold
					// sends nothing; only transitions are reported.
					listener.onSpeedChanged(slowDown ? NetworkSpeed.Slow : NetworkSpeed.Fast);
				}
			}
		}
	}

	/**
	 * 移除带宽变化监听器
	 *
	 * @param listener 要移除的监听器
	 */
	public void removeListener(BandwidthListener listener) {
		// A null listener throws NullPointerException here, unlike addListener.
		listeners.remove(listener);
	}
}
