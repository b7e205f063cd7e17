/*
 * Reads developer switches from files under /data/local/tmp/, and every lookup resolves the given
 * name inside that directory. Whether the master switch file exists is checked once when the class
 * loads and is kept in SWITCH_ENABLED. isSwitchFileExists consults that cached flag first.
 * getLongSwitch and readSwitchLine read the first line of a named file directly and do not consult
 * the master flag.
 */
package app.config4;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 开发者配置
 */
public class DevSwitchConfig {
    /**
     * 文件路径
     */
    private static final String LOCAL_TMP_DIR = "/data/local/tmp/";
    /**
     * 开关文件名
     */
    private static final String SWITCH_FILE_NAME = ".dag_top_level_switcher";

    /**
     * switch开关状态
     */
    private static final boolean SWITCH_ENABLED = new File(LOCAL_TMP_DIR, SWITCH_FILE_NAME).exists();

    /**
     * 总开关打开时，判定开关文件是否存在
     */
    public static boolean isSwitchFileExists(String switchFileName) {
        // SWITCH_ENABLED is fixed at class load, so creating the master file later has no effect
        // until the process restarts.
        if (!SWITCH_ENABLED) {
            return false;
        }
        return new File(LOCAL_TMP_DIR, switchFileName).exists();
    }
    /**
     * 读取开关文件中的long值，读取或解析失败时返回默认值
     */
    public static long getLongSwitch(String switchFileName, long defaultValue) {
        try {
            // readSwitchLine returns null for an empty file, and TextUtils.isEmpty treats null as
            // empty, so both a missing file and an empty file yield defaultValue.
            String longString = readSwitchLine(switchFileName, "");
            if (TextUtils.isEmpty(longString)) {
                return defaultValue;
            }
            // Long.parseLong does not trim, so a first line of "42" gives 42, while " 42" or "abc"
            // throws and falls back to defaultValue.
            return Long.parseLong(longString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String readSwitchLine(String switchFileName, String defaultValue) {
        File file = new File(LOCAL_TMP_DIR, switchFileName);
        if (!file.exists()) {
            return defaultValue;
        }

        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            // Only the first line is read, and it is returned without its line terminator.
            String line = raf.readLine();
            raf.close();
            return line;
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
