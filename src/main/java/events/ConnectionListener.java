package events;

/**
 * 链接状态监听器
 */
public interface ConnectionListener {
    /**
     * Callbacks take no arguments and return nothing.
     */
    void onStart(); // 启动时回调
    /**
     * Counterpart of onStart.
     */
    void onStop();
    void onConnect(); // 连接时回调
    void onDisconnect(); // 断开连接时回调
    void onKickOff(); // 被踢下线
}
