package util;

/**
 * Argument checks that fail at once with the caller's message.
 */
public class Checks {

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
