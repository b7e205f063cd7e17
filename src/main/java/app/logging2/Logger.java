/*
 * Logging helpers that write to the Android log only when SdkConfig.isTestMode() is true, and
 * otherwise return before doing any work. Each call joins its arguments into one message, drops it
 * if empty, and tags it with the caller's class, method and line taken from the current stack. The
 * throwable variants put the stack trace text first and then go through the same path.
 */
package app.logging2;

import android.text.TextUtils;
import android.util.Log;

import app.sdk.SdkConfig;

import app.CollectionUtils;
import common.LogTextUtils;

public class Logger {
    public static void logDebug(Object... args) {
        if (!SdkConfig.isTestMode()) {
            return;
        }
        // buildMessage gives null for no arguments, which TextUtils.isEmpty treats as empty, so a
        // bare logDebug() writes nothing.
        String message = buildMessage(args);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.d(callerTag(), message);
    }

    public static void logErrorWithThrowable(Throwable e, Object... args) {
        // The trace becomes element 0 of the argument array, so the output reads trace text first
        // and then the other arguments joined.
        logError(prepend(LogTextUtils.stackTraceToString(e), args));
    }

    public static void logError(Object... args) {
        if (!SdkConfig.isTestMode()) {
            return;
        }
        String message = buildMessage(args);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e(callerTag(), message);
    }

    private static String buildMessage(Object[] args) {
        if (!CollectionUtils.isEmpty(args)) {
            StringBuilder stringBuilder = new StringBuilder();
            // StringBuilder.append(Object) writes "null" for a null argument, so logInfo("id=",
            // null, 5) gives "id=null5" with no separators.
            for (Object s : args) {
                stringBuilder.append(s);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    private static Object[] prepend(Object first, Object[] rest) {
        // A null varargs array still yields a one-element array holding just the first value.
        if (rest == null) {
            return new Object[] {first};
        }
        Object[] all = new Object[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /**
     * The tag format is "ClassName methodName lineNumber #".
     */
    private static String callerTag() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements.length <= 0) {
            return "";
        }
        // skip the stack frames of the logger itself to reach its caller
        StackTraceElement element;
        // The fixed index 4 assumes a set number of frames between the caller and this method;
        // adding a wrapper layer shifts which frame gets named.
        if (elements.length >= 4) {
            element = elements[4];
        } else {
            element = elements[elements.length - 1];
        }

        return element.getClassName() + " "
            + element.getMethodName() + " "
            + element.getLineNumber() + " #";
    }

    public static void logInfo(Object... args) {
        if (!SdkConfig.isTestMode()) {
            return;
        }
        String message = buildMessage(args);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.i(callerTag(), message);
    }

    public static void logWarnWithThrowable(Throwable e, Object... args) {
        logWarn(prepend(LogTextUtils.stackTraceToString(e), args));
    }

    public static void logWarn(Object... args) {
        if (!SdkConfig.isTestMode()) {
            return;
        }
        String message = buildMessage(args);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.w(callerTag(), message);
    }
}
