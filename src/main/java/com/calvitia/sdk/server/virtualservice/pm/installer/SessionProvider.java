package com.calvitia.sdk.server.virtualservice.pm.installer;

/**
 * Finds the other sessions of the installer, such as the children of a multi-package session.
 */
public interface SessionProvider {
    PackageInstallerSession getSession(int sessionId);
}
