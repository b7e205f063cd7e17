package com.calvitia.sdk.application;

import java.util.Map;

/**
 * Host-supplied overrides for the methods of one system service interface, keyed by method name.
 * Implementations need a public no-argument constructor.
 */
public interface SystemServiceClientProxy {
    Map<String, MethodOverrideHandler> getIServiceMethodProxies();

    /**
     * Handlers for the service's PropertyInvalidatedCache fields, keyed by field name.
     */
    Map<String, PropertyInvalidatedCacheProxy> getPropertyInvalidatedCacheProxy();
}
