package com.calvitia.sdk.application;

import java.util.Map;

/**
 * Host-supplied overrides for the methods of one content provider, keyed by method name.
 * Implementations need a public no-argument constructor.
 */
public interface IContentProviderProxy {
    Map<String, MethodOverrideHandler> getMethodProxies();
}
