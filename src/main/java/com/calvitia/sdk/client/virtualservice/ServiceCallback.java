package com.calvitia.sdk.client.virtualservice;

/**
 * Handed to VirtualServiceManager.register by CalviTia. Nothing needs telling about the binders
 * handed out: the clients fetch a new one by themselves once the connection id changes.
 */
public class ServiceCallback {
}
