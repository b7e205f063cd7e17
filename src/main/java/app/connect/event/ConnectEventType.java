/*
 * Integer codes that name connection events, declared as constants inside an annotation type so
 * other code can refer to them by name.
 */
package app.connect.event;

/**
 * The annotation declares no elements, only constants; codes start at 1000 and skip 1001.
 */
public @interface ConnectEventType {

    /**
     * 用户主动连接
     */
    int USER_CONNECT = 1000;
    /**
     * 自动连接
     */
    int AUTO_CONNECT = 1002;
    /**
     * 主动断开连接
     */
    int USER_DISCONNECT = 1003;
    /**
     * 由app自动判断的断开连接
     */
    int AUTO_DISCONNECT = 1004;
    /**
     * 网络连接
     */
    int NET_CONNECT = 1005;
    /**
     * 网络断开
     */
    int NET_DISCONNECT = 1006;
    /**
     * 被踢下线
     */
    int KICK_OFF = 1007;

    /**
     * 发送消息
     */
    int SEND_MESSAGE = 1008;

}
