package com.calvitia.sdk.application;

/**
 * Host-supplied interceptor of one content provider authority, loaded by class name.
 */
public interface ContentProviderInterceptor {
}
