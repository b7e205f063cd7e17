package processcompat;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.modules.notice.processcompat.models.AndroidAppProcess;

/**
 * The running app processes read from /proc, for systems (before Android 7) where the activity
 * manager no longer lists other apps' processes.
 */
public final class ProcessManager {

    private ProcessManager() {
    }

    /**
     * Processes whose command line is an app's process name ("com.example.app" or
     * "com.example.app:remote"); system daemons are left out.
     */
    public static List<AndroidAppProcess> getRunningAppProcesses(Context context) {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            int pid;
            try {
                pid = Integer.parseInt(dir.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            String name = readCmdline(new File(dir, "cmdline"));
            if (name != null && name.contains(".") && !name.contains("/")) {
                processes.add(new AndroidAppProcess(pid, name));
            }
        }
        return processes;
    }

    private static String readCmdline(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            if (n <= 0) {
                return null;
            }
            int end = 0;
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
