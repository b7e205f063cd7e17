package com.ali.money.shield.sdk.cleaner.core;

import java.io.File;

/** The kinds of junk a scan finds, and the file helpers that measure and remove them. */
public class JunkData {
    /** apk types: not installed, same version installed, newer than installed, older than installed */
    public static final int APK_UNINSTALLED = 17;
    public static final int APK_INSTALLED = 18;
    public static final int APK_UPGRADE = 19;
    public static final int APK_OLD_VERSION = 20;
    /** an apk whose package cannot be read */
    public static final int APK_UNRECOGNIZED = 32;

    /** A file or folder found as junk. */
    public static class JunkFile {
        public String mPath;
        public long mSize;
        public boolean mChecked;

        public JunkFile(String path, long size, boolean checked) {
            mPath = path;
            mSize = size;
            mChecked = checked;
        }

        public String getPath() {
            return mPath;
        }

        public long getSize() {
            return mSize;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[" + mPath + ", " + mSize + "]";
        }
    }

    /** The folder an uninstalled app left behind on shared storage. */
    public static class JunkResidual extends JunkFile {
        private final String apkName;

        public JunkResidual(String path, long size, String apkName) {
            super(path, size, true);
            this.apkName = apkName;
        }

        public String getApkName() {
            return apkName;
        }
    }

    /** An installer file (.apk). */
    public static class JunkApk extends JunkFile {
        public int mApkType;
        private final String apkName;
        private final String versionName;

        public JunkApk(String path, long size, int apkType, String apkName, String versionName) {
            super(path, size, apkType != APK_UNINSTALLED);
            mApkType = apkType;
            this.apkName = apkName;
            this.versionName = versionName;
        }

        public int getApkType() {
            return mApkType;
        }

        public String getApkName() {
            return apkName;
        }

        public String getVersionName() {
            return versionName;
        }

        /** "name versionName" */
        public String getApkDesc() {
            return versionName == null ? apkName : apkName + " " + versionName;
        }
    }

    /** total size of a file or folder, in bytes */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) size += sizeOf(c);
        }
        return size;
    }

    /** deletes what a folder holds (or the file itself); returns the bytes freed */
    public static long deleteContent(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) {
            long len = file.length();
            return file.delete() ? len : 0;
        }
        long freed = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                freed += deleteContent(c);
                if (c.isDirectory()) c.delete();
            }
        }
        return freed;
    }
}
