/*
 * Writes log lines into files through the Mars xlog library, extending FileLogger with the log
 * directory. The constructors resolve a directory (the app cache "logs" folder by default) and a
 * public key from the "pubkey" asset. If the xlog classes are on the classpath, they pass initXlog
 * to FilterOutputStream.ActionBar().execute. initXlog opens xlog with a name prefix based on the
 * process, limits file age and size, installs xlog as the Log implementation, and then sets the
 * initialized flag. println drops lines until that flag is set, then maps Android log levels to
 * the matching xlog calls.
 */
package com.calvitia.sdk.logger.mars;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.calvitia.sdk.logger.FileLogger;
import com.calvitia.sdk.u406u4c0u4cf.FilterOutputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class MarsLogger extends FileLogger {

    /**
     * Written by initXlog and read by println, possibly on different threads; volatile makes the
     * write visible to readers.
     */
    private volatile boolean initialized = false;

    public MarsLogger(Context context) {
        this(context, defaultLogDir(context));
    }

    private void initXlog(File logDir, Context context, String pubkey) {
        File cacheDir = new File(logDir, "xlog");

        // log name prefix derived from the current process
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        // "main" for the process named after the package, otherwise the process name without
        // "package:", e.g. pkg:remote becomes remote; it stays null if the list is null or the pid
        // isn't found.
        String processSuffix = null;
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.pid == pid) {
                    String packageName = context.getPackageName();
                    if (packageName.equals(appProcess.processName)) {
                        processSuffix = "main";
                    } else {
                        processSuffix = appProcess.processName.replace(packageName + ":", "");
                    }
                    break;
                }
            }
        }

        Xlog xlog = new Xlog();
        Xlog.open(true, 0, 0, cacheDir.getAbsolutePath(), logDir.getAbsolutePath(), processSuffix, pubkey);
        xlog.setConsoleLogOpen(0, false);
        // 7*24*60*60 = 604800, one week counted in seconds.
        xlog.setMaxAliveTime(0, 7 * 24 * 60 * 60);
        // 10*1024*1024 = 10485760 bytes.
        xlog.setMaxFileSize(0, 10 * 1024 * 1024);
        Log.setLogImp(xlog);

        // Set last, so println starts forwarding only once xlog is open and installed.
        initialized = true;
    }

    public static File defaultExternalLogDir(Context context) {
        return new File(context.getExternalCacheDir(), "logs");
    }

    public static File defaultLogDir(Context context) {
        return new File(context.getCacheDir(), "logs");
    }

    public static boolean isIncludeMars() {
        try {
            // Looks the class up by name so xlog can be an optional dependency; a missing class
            // throws and the method returns false.
            Class.forName("com.tencent.mars.xlog.Log");
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static String readPublicKey(Context context) {
        String pubKey = null;

        InputStream is = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open("pubkey");
            br = new BufferedReader(new InputStreamReader(is));
            pubKey = br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return pubKey;
    }

    @Override
    public void println(int level, String tag, String msg) {
        if (!initialized) {
            return;
        }

        // Levels other than these five, such as Log.ASSERT, are dropped.
        switch (level) {
            case android.util.Log.ERROR:
                Log.e(tag, msg);
                break;
            case android.util.Log.WARN:
                Log.w(tag, msg);
                break;
            case android.util.Log.INFO:
                Log.i(tag, msg);
                break;
            case android.util.Log.DEBUG:
                Log.d(tag, msg);
                break;
            case android.util.Log.VERBOSE:
                Log.v(tag, msg);
                break;
        }
    }

    public MarsLogger(final Context context, final File logDir) {
        this(context, logDir, readPublicKey(context));
    }

    public MarsLogger(final Context context, final File logDir, String publicKey) {
        super(logDir);

        // Without xlog the logger is never initialized, so println stays a no-op.
        if (!isIncludeMars()) {
            android.util.Log.w("MarsLogger", "mars-xlog not dependent");
            return;
        }

        // Initialization is handed off as a task; until it has run, initialized is false and
        // println discards lines.
        FilterOutputStream.ActionBar().execute(() -> initXlog(logDir, context, publicKey));
    }
}
