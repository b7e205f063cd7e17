package common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers for log output.
 */
public class LogTextUtils {

    /**
     * The full stack trace of the throwable, causes included, as printed by printStackTrace; "" for
     * null.
     */
    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
