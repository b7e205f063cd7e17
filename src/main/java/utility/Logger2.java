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

    public static String buildMapMessage(final String s, final Map<String, String> map) {
        String s2 = "";
        if (s == null || map == null) {
            return s2;
        }
        final StringBuilder sb = new StringBuilder();
        final StackTraceElement findCallerElement = findCallerElement();
        if (findCallerElement != null) {
            s2 = findCallerElement.getMethodName();
        }
        sb.append(String.format("", s2));
        sb.append(" ").append(s);
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            sb.append("").append(entry.getKey() + "" + entry.getValue());
        }
        return sb.toString();
    }

    public static String buildMessage(final String s, final Object... array) {
        String s2 = "";
        if (s == null && array == null) {
            return s2;
        }
        final StringBuilder sb = new StringBuilder();
        final StackTraceElement findCallerElement = findCallerElement();
        if (findCallerElement != null) {
            s2 = findCallerElement.getMethodName();
        }
        sb.append(String.format("", s2));
        if (s != null) {
            sb.append(" ").append(s);
        }
        if (array != null) {
            int i = 0;
            while (i + 1 < array.length) {
                sb.append("").append(formatPair(array[i], array[i + 1]));
                ++i;
                ++i;
            }
            if (i == array.length - 1) {
                sb.append("").append(array[i]);
            }
        }
        return sb.toString();
    }

    private static String getTag() {
        return buildTag(Logger2.processTag);
    }

    private static String buildTag(String globalTag) {
        if (TextUtils.isEmpty(globalTag)) {
            globalTag = Logger2.globalTag;
        }
        final StackTraceElement findCallerElement = findCallerElement();
        String substring = "";
        if (findCallerElement != null && !TextUtils.isEmpty(findCallerElement.getClassName())) {
            final String className = findCallerElement.getClassName();
            substring = className.substring(className.lastIndexOf(46) + 1);
        }
        final String value = String.valueOf(android.os.Process.myPid());
        return globalTag + substring + "" + value + "" + Thread.currentThread().getId();
    }

    public static void debugNoMessage() {
        if (!isSuppressed("") && isEnabled()) {
            Log.d(getTag(), buildMessage(null));
        }
    }

    public static void debugMap(final String s, final Map<String, String> map) {
        if (isEnabled()) {
            Log.d(getTag(), buildMapMessage(s, map));
        }
    }

    public static void debug(final String s, final Object... array) {
        if (isEnabled()) {
            try {
                final String buildMessage = buildMessage(s, array);
                if (!TextUtils.isEmpty(buildMessage) && buildMessage.length() > 2048) {
                    // long messages are logged in chunks of 2048 characters
                    int i = 0;
                    int k = 2048;
                    final int length = buildMessage.length();
                    while (true) {
                        Log.d(getTag(), buildMessage.substring(i, k));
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
                    Log.d(getTag(), buildMessage);
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void errorNoMessage() {
        if (isEnabled()) {
            Log.e(getTag(), buildMessage(null));
        }
    }

    public static void errorWithThrowable(final String s, final Throwable t, final Object... array) {
        if (isEnabled()) {
            Log.e(getTag(), buildMessage(s, array), t);
        }
    }

    public static void error(final String s, final Object... array) {
        if (isEnabled()) {
            Log.e(getTag(), buildMessage(s, array));
        }
    }

    private static String formatPair(final Object o, final Object o2) {
        return String.format("", o == null ? "" : o, o2 == null ? "" : o2);
    }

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

    public static void info(final String s, final Object... array) {
        if (isEnabled()) {
            Log.i(getTag(), buildMessage(s, array));
        }
    }

    public static boolean isEnabled() {
        return Logger2.enabled;
    }

    public static boolean isSuppressed(final String s) {
        return false;
    }

    public static void setEnabled(final boolean b) {
        Log.i(Logger2.globalTag, "" + b);
        Logger2.enabled = b;
    }

    public static void setProcessTag(final String s) {
        Logger2.processTag = s;
    }

    public static void warnWithThrowable(final String s, final Throwable t, final Object... array) {
        if (isEnabled()) {
            Log.w(getTag(), buildMessage(s, array), t);
        }
    }

    public static void warn(final String s, final Object... array) {
        if (isEnabled()) {
            Log.w(getTag(), buildMessage(s, array));
        }
    }
}
