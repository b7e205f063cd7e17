/*
 * Sets up the xCrash library to capture native crashes and ANRs and turns each captured log file
 * into a crash event through reportCrash. init checks that the library is present, builds the
 * parameters, switches off any handler the caller did not enable and calls XCrash.init. Native and
 * ANR captures share one callback. The callback parses the tombstone into fields, maps the crash
 * type, reads the whole file as the stack trace and then deletes the file unless the host is
 * debuggable.
 */
package com.calvitia.sdk.trace;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.utils.io.FileUtils;

import java.io.File;
import java.util.Map;

import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class XCrashTrace extends TraceBase {

    /**
     * Everything is wrapped in a catch of Throwable, so parse, read or report failures are logged
     * instead of propagating out of the callback.
     */
    private final ICrashCallback crashCallback = new ICrashCallback() {
        @Override
        public void onCrash(String logPath, String emergency) throws Exception {
            try {
                AppLogger.d("XCrashTrace onCrash log path:" + logPath);
                File file = new File(logPath);
                // Any key the parser did not produce reads as null and is passed on as null to
                // reportCrash.
                Map<String, String> data = TombstoneParser.parse(file.getAbsolutePath(), emergency);
                String crashName = data.get("signal");
                String threadName = data.get("tname");
                String threadId = data.get("tid");
                String crashMessage = data.get("xcrash error");
                String crashType = data.get("Crash type");
                // Known crash types are all reported as "native"; other values pass through unchanged.
                if ("java".equals(crashType)) {
                    crashType = "native";
                } else if ("native".equals(crashType)) {
                    crashType = "native";
                } else if ("anr".equals(crashType)) {
                    crashType = "native";
                }
                String stackTrace = FileUtils.readFileString(file);
                // If the file reads as empty, the stack text is built from the parsed fields, one
                // "[key] = value" line per entry.
                if (TextUtils.isEmpty(stackTrace)) {
                    StringBuilder builder = new StringBuilder();
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        builder.append("[").append(entry.getKey()).append("] = ").append(entry.getValue()).append("\n");
                    }
                    stackTrace = builder.toString();
                }
                reportCrash(crashType, crashName, crashMessage, stackTrace, threadName, threadId);
                // Deletion happens only after reportCrash returns; if an earlier step throws, the
                // log file is left on disk.
                if (!HostContext.isDebuggable()) {
                    FileUtils.deleteQuietly(file);
                }
            } catch (Throwable th) {
                AppLogger.e(th);
            }
        }
    };

    public static boolean isAvailable() {
        try {
            // Throwable is caught, so linkage errors count as unavailable along with a missing
            // class.
            Class.forName("xcrash.XCrash");
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public void init(Application application, boolean enableTraceAnr, boolean enableTraceNativeCrash) {
        if (!isAvailable()) {
            AppLogger.e("xCrash SDK is not integrated");
            return;
        }
        AppLogger.d("XCrash init start enableTraceAnr:" + enableTraceAnr + " enableTraceNativeCrash:" + enableTraceNativeCrash);
        // The Java handler is switched off, so only native crashes and ANRs reach the callback.
        // Rethrow is enabled for both kinds after capture. At most 10 log files are kept per kind,
        // and at most 10 threads whose names match the regex list are dumped in full. Zero logcat
        // lines keep logcat output out of the files.
        XCrash.InitParameters parameters = new XCrash.InitParameters()
                .setAppVersion(getAppVersion(application))
                .disableJavaCrashHandler()
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(crashCallback)
                .setNativeLogcatEventsLines(0)
                .setNativeLogcatSystemLines(0)
                .setNativeLogcatMainLines(0)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(crashCallback)
                .setLogFileMaintainDelayMs(1000);

        // Both handlers start enabled, and each flag switches one off; with both flags false,
        // xCrash is still initialised but captures nothing through this callback.
        if (!enableTraceAnr) {
            parameters.disableAnrCrashHandler();
        }
        if (!enableTraceNativeCrash) {
            parameters.disableNativeCrashHandler();
        }
        XCrash.init(application, parameters);
        AppLogger.d("XCrash init end");
    }

    private String getAppVersion(Application application) {
        PackageManager packageManager = application.getPackageManager();
        String version = "";
        try {
            // Flags of 0 request only the basic PackageInfo, which is enough for versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version stays an empty string instead of aborting
            // init.
            AppLogger.e("XCrashTrace get app version error");
        }
        return version;
    }

}
