package com.calvitia.sdk.application;

/**
 * Host-supplied delegate of a virtual app's application lifecycle, loaded by class name.
 */
public interface ApplicationLifecycleDelegate {
}
