// Stand-in for the Aegis security SDK's display info collector (outside SDK, not served): it
// collects nothing and answers an empty value.
package deviceinfo;

import android.content.Context;

public final class DpInfoUtils {

    private DpInfoUtils() {
    }

    public static String getDpInfo(Context context) {
        return "";
    }
}
