package com.r2.diablo.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.r2.diablo.base.DiablobaseApp;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The name of the current process ("package" or "package:suffix"), looked up once.
 */
public final class ProcessUtils {

    private static volatile String processName;

    private ProcessUtils() {
    }

    public static String getMyProcessName() {
        if (processName == null) {
            processName = lookUp();
        }
        return processName;
    }

    private static String lookUp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            int read;
            while (length < buffer.length && (read = in.read()) > 0) {
                buffer[length++] = (byte) read;
            }
            if (length > 0) {
                return new String(buffer, 0, length, StandardCharsets.UTF_8);
            }
        } catch (Exception ignored) {
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
