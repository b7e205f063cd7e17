/*
 * Builds RuntimeExceptions from a message. A given cause is attached as a suppressed exception,
 * not as the cause, and the stack trace is reset to the caller's thread.
 */
package app.cache;

public class ExceptionFactory {
    public static Throwable newThrowable(String message) {
        return newThrowableWithCause(message, null);
    }

    public static Throwable newThrowableWithCause(String message, Throwable cause) {
        RuntimeException runtimeException = new RuntimeException(message);
        if (cause != null) {
            runtimeException.addSuppressed(cause);
        }
        // The trace comes from the current thread, so its top frames are getStackTrace and this
        // factory method rather than the caller.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        runtimeException.setStackTrace(stackTraceElements);
        return runtimeException;
    }
}
