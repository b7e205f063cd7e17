/*
 * Reports whether a marker file exists at a fixed device path, checking the file system once and
 * caching the answer for the rest of the process.
 */
package app.net;

import java.io.File;

public class FullTraceSwitch {
    private static final String SWITCH_FILE_PATH = "/data/local/tmp/.com_taobao_taobao_fulltrace_switcher";
    private static Boolean cachedSwitch;

    public static boolean isEnabled(){
        // Once the answer is cached, creating or deleting the file later has no effect.
        if (cachedSwitch != null) {
            return cachedSwitch;
        }
        File file = new File(SWITCH_FILE_PATH);
        boolean switchFileExist = file.exists();
        cachedSwitch = new Boolean(switchFileExist);
        return switchFileExist;
    }
}
