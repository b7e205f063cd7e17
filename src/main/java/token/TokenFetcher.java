package token;

/**
 * Keeps the token the long connection authenticates with. A token the server refuses is cleared,
 * so the next connect fetches a new one.
 */
public interface TokenFetcher {

    void clearToken();
}
