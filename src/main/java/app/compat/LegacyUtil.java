/*
 * Deprecated class whose init method does nothing at all.
 */
package app.compat;

@Deprecated
public class LegacyUtil {
    public static void init() {
    }
}
