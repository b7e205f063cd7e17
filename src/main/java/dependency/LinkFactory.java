package dependency;

/**
 * Handed by the creator of the service to its MessageSender. This build's sender sends every
 * packet through the long connection and calls nothing on it.
 */
public interface LinkFactory {
}
