package utils;

import common.AssertUtil;

/**
 * Assertions of the web and login pages; a broken one is handled by {@link AssertUtil}.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void assertTrue(boolean condition, String message) {
        AssertUtil.assertTrue(condition, message);
    }

    /**
     * @param onMainThread whether the caller runs on the main looper
     */
    public static void assertMainThread(boolean onMainThread) {
        AssertUtil.assertTrue(onMainThread, "must be called on the main thread");
    }
}
