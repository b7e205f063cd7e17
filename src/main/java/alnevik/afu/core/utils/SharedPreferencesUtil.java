package alnevik.afu.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * Preferences of this process alone ("afu_" + process name), so processes don't overwrite
     * each other's saved version.
     */
    public static SharedPreferences getMyProcessSharedPreferences(Context context) {
        String processName = ProcessUtil.getMyProcessName(context);
        String name = "afu_" + (processName == null ? context.getPackageName() : processName.replace(':', '_'));
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
