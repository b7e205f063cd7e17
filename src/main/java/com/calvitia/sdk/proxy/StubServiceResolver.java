package com.calvitia.sdk.proxy;

/**
 * The stub service a virtual service runs in: chosen by the stub id of its host process, and the
 * foreground variant when the service has a foreground type.
 */
public final class StubServiceResolver {

    private StubServiceResolver() {
    }

    public static String resolveStubServiceName(int stubId, int flags, int foregroundType) {
        return StubResolver.getServiceClassName(stubId, flags, foregroundType != 0 ? 1 : 0);
    }
}
