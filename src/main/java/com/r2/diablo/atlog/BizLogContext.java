/*
 * Process-wide singleton holding the log system's setup: the app id that starts every spm string,
 * the application context, the reporter that creates uploaders, the executors and the log pattern
 * that supplies client info. init must run first, because it sets the context used for preferences
 * and registers an activity lifecycle watcher whose background signal flushes all pending logs
 * through BizLogManager. The executor falls back to a default on first use unless one was set
 * earlier.
 */
package com.r2.diablo.atlog;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ralvitix.LogUploader;

import java.util.concurrent.Executor;

/**
 * 流式日志的context.
 */

public class BizLogContext implements ActivityStatusManager.AppStatusListener {
    private static final String PREF_NAME = "biz_log_pref";

    private String mAppId;
    private Context mContext;
    /**
     * Placeholder until init replaces it with the reporter supplied by the caller.
     */
    private BizLogReporter mLogReport = new EmptyLogReport();
    private BizLogExecutor mBizLogExecutor;

    private ActivityStatusManager mActivityStatusManager;

    private BizLogPattern mLogPattern;

    private BizLogContext() {
    }

    public static final class InstanceHolder {
        /**
         * Created when the holder class loads; get always returns this one instance.
         */
        private static BizLogContext instance = new BizLogContext();

        private InstanceHolder() {
        }

        public static BizLogContext getInstance() {
            return instance;
        }
    }

    public static BizLogContext get() {
        return BizLogContext.InstanceHolder.getInstance();
    }

    public void init(String appName, Application application, BizLogPattern LogPattern, BizLogReporter logReport) {
        mAppId = appName;
        mLogReport = logReport;
        mLogPattern = LogPattern;

        mActivityStatusManager = new ActivityStatusManager();
        mActivityStatusManager.addAppStatusListener(this);

        // From here on, app background changes reach onAppIntoBackground.
        application.registerActivityLifecycleCallbacks(mActivityStatusManager);

        mContext = application.getApplicationContext();
        // Touched so the manager is created during init rather than at the first log.
        BizLogManager.getInstance();
    }

    public String getAppId() {
        return mAppId;
    }

    public Context getContext() {
        return mContext;
    }

    @Nullable
    public LogUploader getLogReporter(String name) {
        return mLogReport.createLogReporter(name);
    }

    public Executor getPersistExecutor() {
        return getBizLogExecutor().getPersistExecutor();
    }

    public Executor getCallExecutor() {
        return getBizLogExecutor().getCallExecutor();
    }

    public Executor getUploadExecutor() {
        return getBizLogExecutor().getUploadExecutor();
    }

    /**
     * Any failure, including use before init when the context is still null, returns defaultValue.
     */
    public long getPrefLong(String key, long defaultValue) {
        try {
            SharedPreferences sharedPreferences = getSharePreferences(PREF_NAME);
            return sharedPreferences.getLong(key, defaultValue);
        } catch (Throwable t) {
        }

        return defaultValue;
    }

    /**
     * defaultValue is the value stored; apply writes asynchronously and failures are ignored.
     */
    public void putPrefLong(String key, long defaultValue) {
        try {
            SharedPreferences sharedPreferences = getSharePreferences(PREF_NAME);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, defaultValue).apply();
        } catch (Throwable t) {
        }
    }

    private SharedPreferences getSharePreferences(String name) {
        // The file name is PREF_NAME plus a "_prefs" suffix, so keys live in "biz_log_pref_prefs".
        return mContext.getSharedPreferences(String.format("%s_%s", name, "prefs"), Context.MODE_PRIVATE);
    }


    public void addIgnoreActivityClassName(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // Before init there is no manager, so the name is dropped.
        if (mActivityStatusManager != null) {
            mActivityStatusManager.addIgnoredActivity(className);
        }
    }

    @Override
    public void onAppIntoForeground() {

    }

    @Override
    public void onAppIntoBackground() {
        // Pending logs are flushed when the app goes to the background so they are not held in
        // memory.
        BizLogManager.getInstance().flushAll();
    }

    public void setBizLogExecutor(BizLogExecutor executor) {
        mBizLogExecutor = executor;
    }

    public BizLogExecutor getBizLogExecutor() {
        // Read on every executor lookup, so setting an executor later affects calls made after
        // that.
        if (mBizLogExecutor == null) {
            mBizLogExecutor = new BizLogExecutor.DefBizLogExecutor();
        }
        return mBizLogExecutor;
    }

    @Nullable
    public BizLogPattern getLogPattern() {
        return mLogPattern;
    }

}
