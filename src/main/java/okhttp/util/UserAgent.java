/*
 * Returns a fixed user-agent string naming okhttp.
 */
package okhttp.util;

public final class UserAgent {
    private UserAgent() {

    }

    public static String getUserAgent() {
        return "okhttp/3.2.0";
    }
}
