package com.r2.diablo.arch.component.maso.core.http;

import java.net.Socket;

import okhttp3.Handshake;
import okhttp3.Route;

/**
 * http 协议的连接
 */
public interface Connection {
    /**
     * 返回连接的协议
     */
    Protocol protocol();
    /**
     * 返回本连接使用的网络地址对象
     */
    Route route();
    /**
     * 返回连接的网络Socket
     */
    Socket socket();
    /**
     * 返回信道的握手信息
     */
    Handshake handshake();

}
