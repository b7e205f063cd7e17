/*
 * Callback contract through which an event name and its string parameters are delivered to a
 * listener.
 */
package com.r2.diablo.sdk.sandbox.client.listener;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * 注意不能进行混淆
 *
 */
@Keep
public interface SandboxAddonEventListener {
    void onEventUpdate(String eventName, Map<String, String> params);
}
