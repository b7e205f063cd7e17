// Stand-in for the WindVane hybrid-container SDK: the authority of the app's file provider for shared files.
package android.taobao.windvane.file;

public class WVFileUtils {
    private static volatile String authority;

    public static void setAuthority(String value) {
        authority = value;
    }

    public static String getAuthority() {
        return authority;
    }
}
