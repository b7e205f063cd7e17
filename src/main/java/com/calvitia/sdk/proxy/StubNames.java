package com.calvitia.sdk.proxy;

/**
 * Suffixes of stub component names; the naming is {@link StubResolver}'s.
 */
public final class StubNames {

    private StubNames() {
    }

    /** The stub provider authority of a stub process ends in its id as hex. */
    public static String getProviderSuffix(int stubId) {
        return StubResolver.toHex(stubId);
    }
}
