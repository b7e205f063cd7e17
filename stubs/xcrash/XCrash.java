// Stand-in for xCrash's xcrash.XCrash (iqiyi xCrash; not served by a registry here).
// The native and ANR crash capture of the real library is not in this build: init keeps the
// parameters and reports success, and no crash log is ever written.
package xcrash;

import android.content.Context;

public final class XCrash {
    private static InitParameters parameters;

    private XCrash() {
    }

    public static synchronized int init(Context context, InitParameters params) {
        parameters = params != null ? params : new InitParameters();
        return 0;
    }

    public static class InitParameters {
        String appVersion;
        boolean enableJavaCrashHandler = true;
        boolean enableNativeCrashHandler = true;
        boolean enableAnrCrashHandler = true;
        boolean nativeRethrow = true;
        boolean anrRethrow = true;
        int nativeLogCountMax = 10;
        int anrLogCountMax = 10;
        String[] nativeDumpAllThreadsWhiteList;
        int nativeDumpAllThreadsCountMax;
        ICrashCallback nativeCallback;
        ICrashCallback anrCallback;
        int nativeLogcatEventsLines;
        int nativeLogcatSystemLines;
        int nativeLogcatMainLines;
        int logFileMaintainDelayMs;

        public InitParameters setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public InitParameters disableJavaCrashHandler() {
            enableJavaCrashHandler = false;
            return this;
        }

        public InitParameters disableNativeCrashHandler() {
            enableNativeCrashHandler = false;
            return this;
        }

        public InitParameters disableAnrCrashHandler() {
            enableAnrCrashHandler = false;
            return this;
        }

        public InitParameters setNativeRethrow(boolean rethrow) {
            nativeRethrow = rethrow;
            return this;
        }

        public InitParameters setNativeLogCountMax(int max) {
            nativeLogCountMax = max;
            return this;
        }

        public InitParameters setNativeDumpAllThreadsWhiteList(String[] whiteList) {
            nativeDumpAllThreadsWhiteList = whiteList;
            return this;
        }

        public InitParameters setNativeDumpAllThreadsCountMax(int max) {
            nativeDumpAllThreadsCountMax = max;
            return this;
        }

        public InitParameters setNativeCallback(ICrashCallback callback) {
            nativeCallback = callback;
            return this;
        }

        public InitParameters setNativeLogcatEventsLines(int lines) {
            nativeLogcatEventsLines = lines;
            return this;
        }

        public InitParameters setNativeLogcatSystemLines(int lines) {
            nativeLogcatSystemLines = lines;
            return this;
        }

        public InitParameters setNativeLogcatMainLines(int lines) {
            nativeLogcatMainLines = lines;
            return this;
        }

        public InitParameters setAnrRethrow(boolean rethrow) {
            anrRethrow = rethrow;
            return this;
        }

        public InitParameters setAnrLogCountMax(int max) {
            anrLogCountMax = max;
            return this;
        }

        public InitParameters setAnrCallback(ICrashCallback callback) {
            anrCallback = callback;
            return this;
        }

        public InitParameters setLogFileMaintainDelayMs(int delayMs) {
            logFileMaintainDelayMs = delayMs;
            return this;
        }
    }
}
