/*
 * Static logging helper over android.util.Log. Each public log method first checks the enabled
 * flag. It then builds a tag from the process tag (or the global tag when that is empty) plus the
 * calling class's simple name, the process id and the thread id. The message is built from the
 * calling method's name, the text and any key-value pairs. Both the tag and the message find their
 * caller with findCallerElement, which walks the current stack past Logger2's own frames. debug
 * also splits messages over 2048 characters into several log calls.
 */
package utility;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Logger2
{
    private static HashMap<String, Integer> levelMap;
    private static String globalTag;
    private static String processTag;
    /**
     * Gates every public logging method; setEnabled is the only writer after class initialization.
     */
    private static boolean enabled;

    static
    {
        Logger2.globalTag = "";
        Logger2.processTag = "";
        Logger2.levelMap = new HashMap<String, Integer>();
        Logger2.levelMap.put("", 5);
        Logger2.levelMap.put("", 4);
        Logger2.levelMap.put("", 3);
        Logger2.levelMap.put("", 2);
        Logger2.levelMap.put("", 1);
        Logger2.levelMap.put("", 0);
        Logger2.enabled = true;
    }

    /**
     * Returns without a stack lookup when either argument is null. Map entries are appended in the
     * map's iteration order.
     */
    public static String buildMapMessage(final String message, final Map<String, String> map) {
        String methodName = "";
        if (message == null || map == null) {
            return methodName;
        }
        final StringBuilder sb = new StringBuilder();
        final StackTraceElement caller = findCallerElement();
        if (caller != null) {
            methodName = caller.getMethodName();
        }
        sb.append(String.format("", methodName));
        sb.append(" ").append(message);
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            sb.append("").append(entry.getKey() + "" + entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Returns early only when both arguments are null. The NoMessage methods call this with no
     * varargs, so keyValues is an empty array rather than null and the method name is still looked
     * up.
     */
    public static String buildMessage(final String message, final Object... keyValues) {
        String methodName = "";
        if (message == null && keyValues == null) {
            return methodName;
        }
        final StringBuilder sb = new StringBuilder();
        final StackTraceElement caller = findCallerElement();
        if (caller != null) {
            methodName = caller.getMethodName();
        }
        sb.append(String.format("", methodName));
        if (message != null) {
            sb.append(" ").append(message);
        }
        if (keyValues != null) {
            int i = 0;
            // Reads keyValues two at a time: for ("a", 1, "b"), the pair (a, 1) is formatted here,
            // and the odd trailing "b" is appended alone below.
            while (i + 1 < keyValues.length) {
                sb.append("").append(formatPair(keyValues[i], keyValues[i + 1]));
                ++i;
                ++i;
            }
            if (i == keyValues.length - 1) {
                sb.append("").append(keyValues[i]);
            }
        }
        return sb.toString();
    }

    private static String getTag() {
        return buildTag(Logger2.processTag);
    }

    private static String buildTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = Logger2.globalTag;
        }
        final StackTraceElement caller = findCallerElement();
        String simpleClassName = "";
        if (caller != null && !TextUtils.isEmpty(caller.getClassName())) {
            final String className = caller.getClassName();
            // 46 is the character code of '.', so "a.b.Foo" becomes "Foo"; a name with no dot
            // gives index -1 + 1 = 0 and is kept whole.
            simpleClassName = className.substring(className.lastIndexOf(46) + 1);
        }
        final String pid = String.valueOf(android.os.Process.myPid());
        return tag + simpleClassName + "" + pid + "" + Thread.currentThread().getId();
    }

    public static void debugNoMessage() {
        if (!isSuppressed("") && isEnabled()) {
            Log.d(getTag(), buildMessage(null));
        }
    }

    public static void debugMap(final String message, final Map<String, String> map) {
        if (isEnabled()) {
            Log.d(getTag(), buildMapMessage(message, map));
        }
    }

    public static void debug(final String message, final Object... keyValues) {
        if (isEnabled()) {
            try {
                final String fullMessage = buildMessage(message, keyValues);
                // Messages of exactly 2048 characters or fewer take the single call below. A
                // 5000-character message is logged as [0,2048), [2048,4096) and [4096,5000); the
                // loop ends when next is clamped to the length and equals k.
                if (!TextUtils.isEmpty(fullMessage) && fullMessage.length() > 2048) {
                    // long messages are logged in chunks of 2048 characters
                    int i = 0;
                    int k = 2048;
                    final int length = fullMessage.length();
                    while (true) {
                        Log.d(getTag(), fullMessage.substring(i, k));
                        int next = k + 2048;
                        if (next > length) {
                            next = length;
                        }
                        if (k == next) {
                            break;
                        }
                        i = k;
                        k = next;
                    }
                }
                else {
                    Log.d(getTag(), fullMessage);
                }
            }
            catch (Throwable t) {
                // Anything thrown while building or logging is printed rather than passed to the
                // caller; only debug has this guard.
                t.printStackTrace();
            }
        }
    }

    public static void errorNoMessage() {
        if (isEnabled()) {
            Log.e(getTag(), buildMessage(null));
        }
    }

    public static void errorWithThrowable(final String message, final Throwable t, final Object... keyValues) {
        if (isEnabled()) {
            Log.e(getTag(), buildMessage(message, keyValues), t);
        }
    }

    public static void error(final String message, final Object... keyValues) {
        if (isEnabled()) {
            Log.e(getTag(), buildMessage(message, keyValues));
        }
    }

    private static String formatPair(final Object key, final Object value) {
        return String.format("", key == null ? "" : key, value == null ? "" : value);
    }

    /**
     * Returns the first frame that is not native and not in Thread or Logger2, which is the code
     * that called into Logger2, or null if no such frame exists.
     */
    private static StackTraceElement findCallerElement() {
        for (final StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
            if (!stackTraceElement.isNativeMethod() && !stackTraceElement.getClassName().equals(Thread.class.getName()) && !stackTraceElement.getClassName().equals(Logger2.class.getName())) {
                return stackTraceElement;
            }
        }
        return null;
    }

    public static void infoNoMessage() {
        if (isEnabled()) {
            Log.i(getTag(), buildMessage(null));
        }
    }

    public static void info(final String message, final Object... keyValues) {
        if (isEnabled()) {
            Log.i(getTag(), buildMessage(message, keyValues));
        }
    }

    public static boolean isEnabled() {
        return Logger2.enabled;
    }

    public static boolean isSuppressed(final String s) {
        // Always false, so debugNoMessage is gated only by the enabled flag.
        return false;
    }

    public static void setEnabled(final boolean enabled) {
        // The new value is logged under the global tag before the switch, so this line is written
        // even when logging is being turned off.
        Log.i(Logger2.globalTag, "" + enabled);
        Logger2.enabled = enabled;
    }

    public static void setProcessTag(final String tag) {
        // If this is empty, buildTag falls back to the global tag.
        Logger2.processTag = tag;
    }

    public static void warnWithThrowable(final String message, final Throwable t, final Object... keyValues) {
        if (isEnabled()) {
            Log.w(getTag(), buildMessage(message, keyValues), t);
        }
    }

    public static void warn(final String message, final Object... keyValues) {
        if (isEnabled()) {
            Log.w(getTag(), buildMessage(message, keyValues));
        }
    }
}
