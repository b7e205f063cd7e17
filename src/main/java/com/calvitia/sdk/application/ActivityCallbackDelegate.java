package com.calvitia.sdk.application;

/**
 * Host-supplied delegate of a virtual app's activity callbacks, loaded by class name.
 */
public interface ActivityCallbackDelegate {
}
