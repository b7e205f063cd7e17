package app.util;

/**
 * Assertions of the web pages; a broken one is handled as utils.Assertions handles it.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void check(boolean condition, String message) {
        utils.Assertions.assertTrue(condition, message);
    }
}
