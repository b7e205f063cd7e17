/*
 * Holds a DnsReporter weakly, so this holder does not keep it alive.
 */
package httpdns;

import java.lang.ref.WeakReference;

public class ReporterRef {
    private final WeakReference<DnsReporter> reporterRef;

    public ReporterRef(DnsReporter reporter) {
        this.reporterRef = new WeakReference<>(reporter);
    }

}
