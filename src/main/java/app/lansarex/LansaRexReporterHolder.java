/*
 * Keeps one process-wide LansaRexReporter in an AtomicReference.
 */
package app.lansarex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.r2.diablo.middleware.core.splitreport.LansaRexReporter;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 持有全局的 LansaRexReporter，只设置一次.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LansaRexReporterHolder {
    private static final AtomicReference<LansaRexReporter> reporter = new AtomicReference<>();

    /**
     * Returns null until setReporter has been called.
     */
    public static @Nullable LansaRexReporter getReporter() {
        return reporter.get();
    }

    public static void setReporter(@NonNull LansaRexReporter reporter) {
        // compareAndSet stores only while empty, so the first reporter set wins and later calls
        // return quietly without replacing it.
        LansaRexReporterHolder.reporter.compareAndSet(null, reporter);
    }
}
