/*
 * Returns the current process name, read once from /proc/<pid>/cmdline and cached in static
 * fields. A failed read returns null; since null is not cached, the next call reads the file
 * again.
 */
package com.r2.diablo.oneprivacy.base.utils;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import cn.brivovia.library.util.IoUtils;

/**
 * 进程信息
 */
public class ProcessInfo {

    private static String processName;
    private static int processPid;

    private ProcessInfo() {
    }

    /**
     * 获取当前进程名称
     *
     * @return 当前进程名
     */
    public static String getProcessName() {
        if (processName == null) {
            if (processPid == 0) {
                processPid = android.os.Process.myPid();
            }
            processName = readProcessName(processPid);
        }
        return processName;
    }

    private static String readProcessName(int pid) {
        if (pid <= 0) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = openProcReader("/proc/" + pid + "/cmdline");
            // String.trim removes every character up to U+0020, so trailing NUL padding in cmdline
            // is dropped.
            return reader.readLine().trim();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    private static BufferedReader openProcReader(String path) throws IOException {
        // StrictMode would otherwise flag this disk read on a policed thread. The old policy is
        // restored in finally whether or not opening succeeds.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            return new BufferedReader(new FileReader(path));
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }
}
