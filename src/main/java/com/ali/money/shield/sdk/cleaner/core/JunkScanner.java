package com.ali.money.shield.sdk.cleaner.core;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Walks the folders it is given, each down to its depth, and reports each file it recognizes as
 * junk: installer files (.apk), temporary and log files (.tmp, .temp, .log) and everything inside
 * cache and thumbnail folders.
 */
public class JunkScanner {
    /** A folder to scan and how deep to go (0: only the folder's own files). */
    public static class PathEntity {
        public final String mPath;
        public final int mDepth;
        public final int mType;
        public final int mFlags;

        public PathEntity(String path, int depth, int type, int flags) {
            mPath = path;
            mDepth = depth;
            mType = type;
            mFlags = flags;
        }

        @Override
        public String toString() {
            return mPath + ":" + mDepth;
        }
    }

    public interface ScannerCallback {
        void onScanEntity(PathEntity entity);

        void onJunkFileRecognized(JunkData.JunkFile junkFile);
    }

    private final ScannerCallback callback;
    private volatile boolean stopped;

    public JunkScanner(Object context, ScannerCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        stopped = true;
    }

    public void scanPaths(List<PathEntity> paths) {
        if (paths == null) return;
        for (PathEntity entity : paths) {
            if (stopped) return;
            if (entity == null || entity.mPath == null) continue;
            if (callback != null) callback.onScanEntity(entity);
            walk(new File(entity.mPath), entity.mDepth, false);
        }
    }

    private void walk(File dir, int depth, boolean inCache) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (stopped) return;
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                boolean cache = inCache || name.equals("cache") || name.equals(".cache") || name.equals(".thumbnails");
                if (cache && !inCache) {
                    long size = JunkData.sizeOf(f);
                    if (size > 0) report(new JunkData.JunkFile(f.getPath(), size, true));
                } else if (depth > 0) {
                    walk(f, depth - 1, cache);
                }
            } else if (!inCache && (name.endsWith(".apk") || name.endsWith(".tmp") || name.endsWith(".temp")
                    || name.endsWith(".log"))) {
                report(new JunkData.JunkFile(f.getPath(), f.length(), !name.endsWith(".apk")));
            }
        }
    }

    private void report(JunkData.JunkFile file) {
        if (callback != null) callback.onJunkFileRecognized(file);
    }
}
