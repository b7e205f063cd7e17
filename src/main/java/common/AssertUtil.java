package common;

import app.sdk.SdkConfig;

import log.Logger2;

/**
 * Checks of what the code takes for granted. A broken one fails loudly in debug mode, and is
 * logged otherwise so the user goes on.
 */
public final class AssertUtil {

    private AssertUtil() {
    }

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "assertion failed");
    }

    public static void assertTrue(boolean condition, String message) {
        if (condition) {
            return;
        }
        if (SdkConfig.isDebugMode()) {
            throw new IllegalStateException(message);
        }
        Logger2.error(new IllegalStateException(message));
    }
}
