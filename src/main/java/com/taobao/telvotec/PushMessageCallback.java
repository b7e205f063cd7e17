package com.taobao.telvotec;

import java.util.List;

/** Receives the pushed messages of a subscription. */
public interface PushMessageCallback {
    void onPushMessage(List<String> messages);
}
