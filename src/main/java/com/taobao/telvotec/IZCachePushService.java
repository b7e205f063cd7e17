package com.taobao.telvotec;

/** Subscribes to pushed messages of one type. */
public interface IZCachePushService {
    void subscribePushMessage(String type, PushMessageCallback callback);
}
