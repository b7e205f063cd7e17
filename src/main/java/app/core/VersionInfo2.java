/*
 * Supplies a fixed version string through a static getter.
 */
package app.core;

public class VersionInfo2 {

    private static final String VERSION = "1.1.5.304";

    public static String getVersion() {
        return VERSION;
    }
}
