package com.calvitia.sdk.application;

/**
 * Host-supplied interceptor of package installs, registered by class.
 */
public interface PackageInstallInterceptor {
}
