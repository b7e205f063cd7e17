package listener;

/**
 * Listener of a server-side-rendered page request.
 */
public interface SsrListener {
}
