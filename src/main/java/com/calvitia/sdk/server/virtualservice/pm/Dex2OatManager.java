/*
 * Runs a persistent, one-at-a-time queue of dex-to-oat compile jobs for installed packages. A job
 * is added to an in-memory queue and also saved as JSON in the "dex2oat_task" SharedPreferences,
 * so jobs left over from an earlier run can be reloaded. Calling start posts a loop onto its own
 * thread. That loop reloads every saved job, oldest first, then takes one job every 20 seconds,
 * but only while no package installs are pending. Each job is deleted from storage before its
 * compile runs, and the compile goes through DexOptimizer, with a second attempt for one
 * hard-coded package.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.JSONModel;
import com.calvitia.sdk.internal.DexOptimizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class Dex2OatManager {

    // Counters that drive the parity checks spread through this class.
    private static int step = 1;

    private static int index;
    /**
     * Jobs are offered by enqueue on the caller's thread and polled by the worker loop, so this
     * queue is shared between threads.
     */
    private final Queue<Dex2OatTaskInfo> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Set lazily by getPreferences on first use, then reused for all later calls.
     */
    private SharedPreferences preferences;

    /**
     * Never returns normally. After reloading the saved jobs it stays in an endless sleep-and-poll
     * loop on the thread that start created.
     */
    private void runQueue(final InstallWaiter installWaiter) {
        try {
            SharedPreferences preferences = getPreferences();

            Map<String, ?> preferencesAll = preferences.getAll();
            // getAll can yield null, so the loop falls back to an empty set and reloads nothing.
            Set<? extends Map.Entry<String, ?>> entries = preferencesAll == null ? new HashSet() : preferencesAll.entrySet();
            List<Dex2OatTaskInfo> tasks = new ArrayList<>();
            for (Object entry1 : entries) {
                int mod = step + 125;
                index = mod % 128;
                if (mod % 2 != 0) {
                    ((Map.Entry) entry1).getValue();
                    throw null;
                }
                Map.Entry entry = (Map.Entry) entry1;

                Object object = entry.getValue();
                // Values that are not Strings are skipped, and so are Strings that parse to null
                // (empty or malformed JSON).
                if (object instanceof String) {
                    Dex2OatTaskInfo task = Dex2OatTaskInfo.fromString((String) object);
                    if (task != null) {
                        int mod2 = step + 51;
                        index = mod2 % 128;
                        tasks.add(task);
                    }
                }
            }

            // Sorts oldest first. Saved timestamps of 2000 and 1000 reload as the 1000 job, then
            // the 2000 job.
            Collections.sort(tasks, (o1, o2) -> compareByTimestamp(o1, o2));
            pendingTasks.addAll(tasks);

            AppLogger.i("dex2oat-task - start queue " + pendingTasks.size());
            // Every 20 s take one task, but wait while packages are still being installed.
            while (true) {
                // The sleep comes before each check, so even a full queue is drained at no more
                // than one job per 20 seconds, and the first job waits at least 20 seconds after
                // start.
                SystemClock.sleep(20000);
                if (!pendingTasks.isEmpty()) {
                    int pendingInstalls = installWaiter.pendingInstalls();
                    // Any positive count defers the whole queue. The job stays queued and the
                    // check is repeated after the next sleep.
                    if (pendingInstalls > 0) {
                        AppLogger.d("dex2oat-task - wait for package installing " + pendingInstalls);
                        int mod = step + 49;
                        index = mod % 128;
                        continue;
                    }
                    Dex2OatTaskInfo task2 = pendingTasks.poll();
                    if (task2 != null) {
                        String key = Dex2OatTaskInfo.getKey(task2);
                        // The entry is removed and committed before compiling starts. If the
                        // process dies during the compile, the job is not reloaded next time.
                        preferences.edit().remove(key).commit();
                        AppLogger.i("dex2oat-task - start dex2oat [" + key + "] Pending = " + pendingTasks.size());
                        // The compile runs on this worker thread, so the loop blocks until install
                        // returns.
                        install(Dex2OatTaskInfo.getReferrer(task2), Dex2OatTaskInfo.getPackageName(task2), new File(Dex2OatTaskInfo.getApkFilepath(task2)), new File(Dex2OatTaskInfo.getOatFilepath(task2)));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception that escapes the loop ends it. From then on, jobs can still be
            // enqueued and saved, but this thread no longer drains them.
            AppLogger.e(e);
        }
    }

    /**
     * Orders jobs in ascending order of creation time, in wall-clock milliseconds, using
     * Long.compare so that large differences cannot overflow.
     */
    private static int compareByTimestamp(Dex2OatTaskInfo o1, Dex2OatTaskInfo o2) {
        int mod = index + 29;
        step = mod % 128;
        if (mod % 2 == 0) {
            Dex2OatTaskInfo.getTimestamp(o1);
            try {
                Dex2OatTaskInfo.getTimestamp(o2);
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            return Long.compare(Dex2OatTaskInfo.getTimestamp(o1), Dex2OatTaskInfo.getTimestamp(o2));
        }
    }

    /**
     * Opens the preferences file once, in mode 0 (private to the app), through the host context,
     * and caches it in the field.
     */
    private SharedPreferences getPreferences() {
        int mod = step + 125;
        index = mod % 128;
        if (mod % 2 != 0) {
            throw null;
        }
        if (preferences == null) {
            int mod2 = index + 41;
            step = mod2 % 128;
            preferences = HostContext.getContext().getSharedPreferences("dex2oat_task", 0);
        }
        SharedPreferences sharedPreferences = preferences;
        int mod3 = index + 71;
        step = mod3 % 128;
        return sharedPreferences;
    }

    /**
     * Each call creates and starts a new HandlerThread. Because runQueue never returns, that
     * thread's looper is taken over by the queue loop for good.
     */
    public void start(final InstallWaiter installWaiter) {
        try {
            HandlerThread handlerThread = new HandlerThread("dex2oat-task-thread");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(() -> {
                runQueue(installWaiter);
            });
        } catch (Exception e) {
            // Failing to create the thread or post the loop is only logged, and no queue runs.
            AppLogger.e(e);
            int mod = index + 95;
            step = mod % 128;
            return;
        }
        int mod2 = step + 15;
        index = mod2 % 128;
        int mod3 = index + 95;
        step = mod3 % 128;
    }

    /**
     * Runs a second compile, but only for one fixed package name. An exception here is logged as a
     * warning and does not reach install's handler.
     */
    private void handleSpecialDex2oat(String referrer, String packageName, String apkFilepath, File oatFile) {
        int mod = step + 51;
        index = mod % 128;
        try {
            if (!"com.facebook.katana".equals(packageName)) {
                return;
            }
        } catch (Throwable e) {
            AppLogger.w(e);
            return;
        }
        int mod2 = index + 61;
        step = mod2 % 128;
        try {
            // Only on Android 10 and later, when the regular run left no oat file.
            if (Build.VERSION.SDK_INT < 29 || oatFile.exists()) {
                return;
            }
            AppLogger.d("dex2oat-task - install package: dex2oat handleSpecialDex2oat ");
            // Uses the same arguments as the first run in install, so the output goes to the same
            // oat path.
            DexOptimizer.dexToOat(referrer, packageName, apkFilepath, oatFile.getAbsolutePath());
        } catch (Throwable e) {
            AppLogger.w(e);
            return;
        }
        int mod3 = index + 1;
        step = mod3 % 128;
    }

    /**
     * Adds a job without compiling it. The job is queued in memory and saved under its
     * referrer-package key, so it can be reloaded later.
     */
    public void enqueue(String referrer, String packageName, File apkFile, File oatFile) {
        long startTime = SystemClock.uptimeMillis();
        String oatFilepath = oatFile.getAbsolutePath();
        try {
            // The job's timestamp comes from the wall clock at this moment, and that value later
            // sets its place in the reload order.
            Dex2OatTaskInfo dex2OatTaskInfo = new Dex2OatTaskInfo(referrer, packageName, apkFile.getAbsolutePath(), oatFilepath);
            pendingTasks.offer(dex2OatTaskInfo);
            // commit writes synchronously. A second job with the same referrer and package
            // overwrites the saved JSON, while the in-memory queue keeps both.
            getPreferences().edit().putString(Dex2OatTaskInfo.getKey(dex2OatTaskInfo), dex2OatTaskInfo.toJSONObject().toString()).commit();
        } catch (Exception e) {
            AppLogger.e(e);
        }
        // Elapsed time is measured with uptimeMillis, which is not affected by wall-clock changes.
        AppLogger.d("dex2oat-task - install package dex2oat enqueue [" + packageName + "] = " + oatFilepath + ", " + oatFile.exists() + ", " + (SystemClock.uptimeMillis() - startTime) + "ms");
        int mod = step + 107;
        index = mod % 128;
    }

    /**
     * Compiles right away on the caller's thread. The queue loop calls it for each job, and it can
     * also be called directly.
     */
    public void install(String referrer, String packageName, File apkFile, File oatFile) {
        long startTime = SystemClock.uptimeMillis();
        String oatFilepath = oatFile.getAbsolutePath();
        try {
            String apkFilepath = apkFile.getAbsolutePath();
            AppLogger.d("dex2oat-task - install package dex2oat start [" + packageName + "] = " + oatFilepath + ", baseApk = " + apkFilepath + ", " + apkFile.exists());
            DexOptimizer.dexToOat(referrer, packageName, apkFilepath, oatFilepath);
            // Runs after the main compile so that it can check whether that compile produced the
            // oat file.
            handleSpecialDex2oat(referrer, packageName, apkFilepath, oatFile);
        } catch (Throwable e) {
            // Every failure, including Errors, is logged, so the caller never sees a failed
            // compile. The log line that follows still reports whether the oat file exists.
            AppLogger.e(e);
        }
        AppLogger.d("dex2oat-task - install package dex2oat finished [" + packageName + "] = " + oatFilepath + ", " + oatFile.exists() + ", " + (SystemClock.uptimeMillis() - startTime) + "ms");
        int mod = step + 111;
        index = mod % 128;
    }

    /**
     * Tells the queue loop how many package installs are still running. A result above zero
     * postpones the next compile.
     */
    public interface InstallWaiter {
        int pendingInstalls();
    }

    /**
     * One compile job, stored as JSON with five fields. Its storage key is built only from the
     * referrer and the package name.
     */
    public static class Dex2OatTaskInfo implements JSONModel {
        private static int step = 1;
        private static int index = 0;
        private String referrer;
        private String packageName;
        private String apkFilepath;
        private String oatFilepath;
        private long timestamp;

        public Dex2OatTaskInfo(String referrer, String packageName, String apkFilepath, String oatFilepath) {
            this.referrer = referrer;
            this.packageName = packageName;
            this.apkFilepath = apkFilepath;
            this.oatFilepath = oatFilepath;
            // Set only at construction. Reloaded jobs take the timestamp value from their saved
            // JSON instead.
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * Returns the parsed job, or null for empty or malformed input, so callers must check for
         * null.
         */
        public static Dex2OatTaskInfo fromString(String json) {
            int mod = step + 1;
            index = mod % 128;
            if (mod % 2 != 0) {
                parseJson(json);
                throw null;
            }
            return parseJson(json);
        }

        public static String getApkFilepath(Dex2OatTaskInfo dex2OatTaskInfo) {
            int mod = step + 69;
            index = mod % 128;
            String apkFilepath = dex2OatTaskInfo.apkFilepath;
            int mod2 = index + 29;
            step = mod2 % 128;
            if (mod2 % 2 == 0) {
                throw null;
            }
            return apkFilepath;
        }

        public static String getReferrer(Dex2OatTaskInfo dex2OatTaskInfo) {
            int mod = index + 71;
            step = mod % 128;
            String referrer = dex2OatTaskInfo.referrer;
            if (mod % 2 == 0) {
                throw null;
            }
            return referrer;
        }

        public static long getTimestamp(Dex2OatTaskInfo dex2OatTaskInfo) {
            int mod = index + 29;
            step = mod % 128;
            if (mod % 2 != 0) {
                return dex2OatTaskInfo.timestamp;
            }
            long timestamp = dex2OatTaskInfo.timestamp;
            throw null;
        }

        public static String getPackageName(Dex2OatTaskInfo dex2OatTaskInfo) {
            int mod = step + 91;
            index = mod % 128;
            String packageName = dex2OatTaskInfo.packageName;
            int mod2 = index + 31;
            step = mod2 % 128;
            return packageName;
        }

        public static String getOatFilepath(Dex2OatTaskInfo dex2OatTaskInfo) {
            int mod = index + 23;
            step = mod % 128;
            String str = dex2OatTaskInfo.oatFilepath;
            if (mod % 2 == 0) {
                throw null;
            }
            int mod2 = index + 37;
            step = mod2 % 128;
            if (mod2 % 2 == 0) {
                throw null;
            }
            return str;
        }

        @Override
        public void readFromJSONObject(JSONObject object) throws JSONException {
            int mod = index + 99;
            step = mod % 128;
            this.referrer = object.optString("referrer");
            this.packageName = object.optString("packageName");
            this.apkFilepath = object.optString("apkFilepath");
            this.oatFilepath = object.optString("oatFilepath");
            this.timestamp = object.optLong("timestamp");
            int mod2 = step + 101;
            index = mod2 % 128;
            if (mod2 % 2 == 0) {
                return;
            }
            throw null;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            // The key names must match those read in readFromJSONObject, or saved jobs will reload
            // with empty fields.
            JSONObject object = new JSONObject();
            object.put("referrer", this.referrer);
            object.put("packageName", this.packageName);
            object.put("apkFilepath", this.apkFilepath);
            object.put("oatFilepath", this.oatFilepath);
            object.put("timestamp", this.timestamp);
            int mod = step + 113;
            index = mod % 128;
            return object;
        }

        public static String getKey(Dex2OatTaskInfo dex2OatTaskInfo) {
            int mod = step + 21;
            index = mod % 128;
            String buildKey = dex2OatTaskInfo.buildKey();
            int mod2 = index + 87;
            step = mod2 % 128;
            if (mod2 % 2 == 0) {
                throw null;
            }
            return buildKey;
        }

        /**
         * Joins the two fields with a hyphen. Referrer "r" and package "p" give "r-p", and a null
         * referrer gives "null-p".
         */
        private String buildKey() {
            String key = this.referrer + "-" + this.packageName;
            int mod = index + 23;
            step = mod % 128;
            if (mod % 2 == 0) {
                // throws ArithmeticException
                int quotient = 6 / 0;
            }
            return key;
        }

        /**
         * Builds a job through the private constructor and then fills every field from the parsed
         * JSON object.
         */
        private static Dex2OatTaskInfo parseJson(String json) {
            int mod = step + 23;
            index = mod % 128;
            Dex2OatTaskInfo task;
            try {
                if (mod % 2 != 0) {
                    TextUtils.isEmpty(json);
                    throw null;
                }
                // Both null and "" count as empty here, and both yield no job.
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
                JSONObject object = new JSONObject(json);
                task = new Dex2OatTaskInfo();
                task.readFromJSONObject(object);
            } catch (Exception e) {
                // A malformed string is only logged and turned into null, so one bad entry does
                // not stop the other entries from reloading.
                AppLogger.e("dex2oat-task - Dex2OatTaskInfo readFromJSONObject error -> " + e.getMessage());
                return null;
            }
            int mod2 = index + 115;
            step = mod2 % 128;
            if (mod2 % 2 == 0) {
                // throws ArithmeticException
                int quotient = 99 / 0;
            }
            return task;
        }

        /**
         * Used only by parseJson, which fills the fields after construction. No timestamp is set
         * here.
         */
        private Dex2OatTaskInfo() {
        }
    }
}
