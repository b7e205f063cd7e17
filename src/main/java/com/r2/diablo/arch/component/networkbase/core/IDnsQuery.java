package com.r2.diablo.arch.component.networkbase.core;

import java.util.List;

/**
 * Resolves hosts for the network layer; hosts given beforehand are resolved ahead of use.
 */
public interface IDnsQuery {

    /** The addresses of the host; empty when it cannot be resolved. */
    List<String> lookup(String host);

    void setPreResolveHosts(List<String> hosts);
}
