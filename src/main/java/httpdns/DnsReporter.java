package httpdns;

/**
 * Receiver of the HTTP DNS reports; {@link ReporterRef} holds one weakly.
 */
public interface DnsReporter {
}
