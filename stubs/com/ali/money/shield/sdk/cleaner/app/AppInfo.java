// Stand-in for the money-shield cleaner SDK: an app found by a scan, with its memory (KB) or cache (bytes).
package com.ali.money.shield.sdk.cleaner.app;

public class AppInfo {
    public String mPkgName;
    public String mLable;
    public boolean mIsSystemApp;
    public long mAppCacheSize;
    public long mAppMemoryPssSize;
    /** the folders that make up mAppCacheSize */
    public String[] mCachePaths;
}
