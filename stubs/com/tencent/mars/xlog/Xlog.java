// Stand-in for Tencent Mars xlog's Xlog appender: writes log lines as plain text to one file a day
// (<logDir>/<prefix>_<yyyyMMdd>.xlog), starting a numbered file when one reaches the size limit and
// deleting files older than the alive time when opened. The native buffering and the public-key
// encryption of the real appender are not done; the cache folder is not used.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static final String[] LEVELS = {"", "", "V", "D", "I", "W", "E", "A"};
    private static File sLogDir;
    private static String sPrefix;
    private static int sLevel;
    private static boolean sConsoleLogOpen;
    private static long sMaxFileSize;
    private static long sMaxAliveSeconds = 10L * 24 * 60 * 60;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
            String namePrefix, String pubKey) {
        synchronized (Xlog.class) {
            sLogDir = new File(logDir);
            sLogDir.mkdirs();
            sPrefix = namePrefix == null ? "log" : namePrefix;
            sLevel = level;
        }
        deleteExpired();
    }

    public void setConsoleLogOpen(long instance, boolean open) {
        sConsoleLogOpen = open;
    }

    public void setMaxAliveTime(long instance, long aliveSeconds) {
        sMaxAliveSeconds = aliveSeconds;
        deleteExpired();
    }

    public void setMaxFileSize(long instance, long maxBytes) {
        sMaxFileSize = maxBytes;
    }

    private static void deleteExpired() {
        File[] files = sLogDir == null ? null : sLogDir.listFiles();
        long oldest = System.currentTimeMillis() - sMaxAliveSeconds * 1000;
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && files[i].lastModified() < oldest) {
                files[i].delete();
            }
        }
    }

    private static File currentFile() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(sLogDir, sPrefix + "_" + day + ".xlog");
        for (int n = 1; sMaxFileSize > 0 && file.length() >= sMaxFileSize; n++) {
            file = new File(sLogDir, sPrefix + "_" + day + "_" + n + ".xlog");
        }
        return file;
    }

    @Override
    public void log(int level, String tag, String msg) {
        // xlog levels count from 0 (verbose); android.util.Log levels from 2.
        if (level - android.util.Log.VERBOSE < sLevel) {
            return;
        }
        if (sConsoleLogOpen) {
            android.util.Log.println(level, tag, msg == null ? "" : msg);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String line = time + " " + LEVELS[Math.max(0, Math.min(level, 7))] + "/" + tag + ": " + msg + "\n";
        synchronized (Xlog.class) {
            if (sLogDir == null) {
                return;
            }
            try (Writer writer = new FileWriter(currentFile(), true)) {
                writer.write(line);
            } catch (IOException e) {
                android.util.Log.w("Xlog", "write failed", e);
            }
        }
    }
}
