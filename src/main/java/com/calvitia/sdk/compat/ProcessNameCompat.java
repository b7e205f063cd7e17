package com.calvitia.sdk.compat;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Name of the current process from /proc/self/cmdline, for systems where the framework does not
 * tell it.
 */
public class ProcessNameCompat {

    /**
     * The process name, or null when the file cannot be read.
     */
    public static String getProcessName() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
