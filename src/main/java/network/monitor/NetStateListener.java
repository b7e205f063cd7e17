package network.monitor;

/**
 * 网络状态监听器
 */
public interface NetStateListener {
	// 网络连接
	void onNetConnect();
	// 网络断开连接
	void onNetDisConnect();
}
