package utils;

import app.trace2.TraceCompat2;

/**
 * Named systrace sections around schedule hooks; they show only when app tracing is switched on
 * (see {@link TraceCompat2}).
 */
public final class TraceLog {

    private TraceLog() {
    }

    public static void beginSection(String name) {
        TraceCompat2.beginTrace(name);
    }

    /** Ends the innermost open section; the name only pairs the call with its begin in the code. */
    public static void endSection(String name) {
        TraceCompat2.endTrace();
    }
}
