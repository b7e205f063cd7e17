package com.calvitia.sdk.proxy;

/**
 * Stub component names as the virtual activity manager uses them; the naming itself is
 * {@link StubResolver}'s.
 */
public final class StubComponents {

    private StubComponents() {
    }

    public static String getStubServiceClassName(int stubId, int flags, int foreground) {
        return StubResolver.getServiceClassName(stubId, flags, foreground);
    }

    /** The stub id written in hex at the end of a stub process name ("…:vlapp0a" gives 10). */
    public static int parseStubId(String hexId) {
        return StubResolver.parseHex(hexId);
    }
}
