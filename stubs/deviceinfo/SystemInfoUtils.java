// Stand-in for the Aegis security SDK's system info collector (outside SDK, not served).
package deviceinfo;

import android.content.Context;
import android.os.Build;

public final class SystemInfoUtils {

    private SystemInfoUtils() {
    }

    /** The Android release the device runs. */
    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
