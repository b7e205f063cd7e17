package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.Collections;

import app.route2.ServiceModule;

/**
 * Runs the full (deep) junk scan over shared storage and remembers when it last ran. The junk it
 * finds is reported by the scanner; the time of the scan is what the scan service reads.
 */
public class JunkScanManager extends ServiceModule {
    private static final String PREF = "ali_cleaner_pref_name";
    private static final String KEY_LAST_DEEP_SCAN = "last_deep_scan_time";
    private static final int FULL_SCAN_DEPTH = 6;

    public void onCreate(Context context) {
    }

    /** one instance per process */
    public int getSingletonType() {
        return 1;
    }

    public static long getLastDeepScanTime(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getLong(KEY_LAST_DEEP_SCAN, 0);
    }

    /** scans shared storage; deep also records the time as the last deep scan */
    public void scanFull(Context context, boolean deep) {
        JunkScanner scanner = new JunkScanner(context, null);
        scanner.scanPaths(Collections.singletonList(new JunkScanner.PathEntity(
                Environment.getExternalStorageDirectory().getPath(), FULL_SCAN_DEPTH, 0, 0)));
        if (deep) {
            SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            sp.edit().putLong(KEY_LAST_DEEP_SCAN, System.currentTimeMillis()).apply();
        }
    }
}
