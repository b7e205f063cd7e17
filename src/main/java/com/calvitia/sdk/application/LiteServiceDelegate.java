package com.calvitia.sdk.application;

/**
 * Host-supplied delegate of a virtual service, registered by service name. Implementations need a
 * public no-argument constructor.
 */
public interface LiteServiceDelegate {
}
