package dependency;

/**
 * Handed by the creator of the service to its MessageSender. This build's sender calls nothing on
 * it: the connection authenticates with the token of the TokenFetcher.
 */
public interface AuthManager {
}
